/*
 * Sets the contract for the comment screen. The View renders and reports, the Presenter turns user
 * actions into requests, and the Interactor runs the REST calls. The Interactor reports results
 * through InteractorOutput, which the presenter implements, and the presenter then forwards them
 * to the View.
 */
package id.galtavan.android.feature.chat.posting.coment

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.models.chat.ChatRestModel

interface ComentListContract {
    /**
     * Implemented by the screen. setData receives the post details and setComent receives the
     * comment list.
     */
    interface View : BaseViewImpl {
        fun setData(list: List<Chat>)
        fun setComent(list: List<Chat>)
        fun onCloses(code: Int)
        fun onCheckDownload(url: String)
        fun onContactPage()
        fun onPostPage()
        fun openImageChooser(key: String, url: String, mode: String)
        fun loadPhoto(url: String)
        fun reloadData()
        fun showErrorMessage(code: Int, message: String)
        fun showSuccessMessage(message: String?)
    }

    /**
     * Implemented by ComentListPresenter. onViewCreated has to run first because it stores the
     * post that the other calls read its id from.
     */
    interface Presenter : BasePresenterImpl<View> {
        fun loadData()
        fun loadComent()
        fun getDataUser()
        fun onComent(data: Chat)
        fun onCheck(message: String)
        fun onCheckDownload()
        fun onLike()
        fun onViewCreated(intent: Intent)
        fun onCheckReport(id: String?, reason: String?)
        fun onCheckPhoto()
        fun setImagePhotoPath(image: String?)
        fun onDestroy()
    }

    /**
     * Each call method reports through InteractorOutput, not through a return value. onDestroy
     * ends the work tied to the interactor.
     */
    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(context: Context, model: ChatRestModel, id: String)
        fun callGetComentAPI(context: Context, model: ChatRestModel, id: String)
        fun callComentAPI(context: Context, model: ChatRestModel, str: String)
        fun callReportAPI(context: Context, restModel: ChatRestModel, id: String, reason: String?)
        fun callLikeAPI(context: Context, model: ChatRestModel, id: String)
        fun callSendAPI(
            context: Context,
            model: ChatRestModel,
            detail: String,
            id: String,
            photo: String?
        )

        fun onRestartDisposable()
        fun onDestroy()
    }

    /**
     * onFailedAPI receives the server error code. When the failure is not a RestException, the
     * code is 999.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<Chat>)
        fun onSuccessGetComent(list: List<Chat>)
        fun onSuccessSend(message: String?)
        fun onFailedAPI(code: Int, message: String)
    }
}
