/*
 * Declares the four roles of the posting-list screen and the direction calls take between them.
 * The View asks the Presenter to load, post, like, comment or report. The Presenter calls the
 * Interactor with a context and a ChatRestModel. The Interactor answers through InteractorOutput,
 * which the Presenter also implements, and the Presenter then updates the View. The two onDestroy
 * methods end that chain when the screen goes away.
 */
package id.galtavan.android.feature.chat.posting.list

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.models.chat.ChatRestModel

interface PostingListContract {

    interface View : BaseViewImpl {
        fun showSuccessMessage(message: String?)

        /**
         * error is either the server's code or 999 when no server code exists.
         */
        fun showErrorMessage(error: Int, message: String)
        fun setData(data: List<Chat>)
        fun reloadData()
        fun loadPhoto(photoPath: String)
        fun onCheckDownload(path: String)
        fun onContactPage()

        fun onCloses(id: Int)
        fun onComents(data: Chat)
        fun onPostPage()
        fun openImageChooser(imgAuthorization: String, mediaUrl: String, imgFolderPath: String)


    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun getDataUser()
        fun onDestroy()
        fun onCheck(detail: String)
        fun onCheckPhoto()
        fun setImagePhotoPath(photoPath: String?)
        fun onLike(data: Chat)
        fun onComent(data: Chat)
        fun onCheckReport(id:String?,reason:String?)

    }

    interface Interactor : BaseInteractorImpl {

        fun callGetDataAPI(
            context: Context,
            rest: ChatRestModel
        )
        fun callComentAPI(
            context: Context,
            rest: ChatRestModel,
            id:String
        )
        fun callLikeAPI(
            context: Context,
            rest: ChatRestModel,
            id:String
        )
        fun callReportAPI(
            context: Context,
            rest: ChatRestModel,
            id:String,
            reason:String?
        )
        fun callSendAPI(
            context: Context,
            rest: ChatRestModel,
            detail: String,
            photo_path: String?
        )

        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Also receives the lists returned by the like, comment and report calls, not only the
         * initial load.
         */
        fun onSuccessGetData(data: List<Chat>)
        fun onSuccessSend(message: String?)
        fun onFailedAPI(errorCode: Int, message: String)
    }

}
