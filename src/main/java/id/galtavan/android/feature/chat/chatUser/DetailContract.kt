/*
 * Defines the model-view-presenter contract for the chat detail screen. The presenter receives
 * screen events and calls back into View. The Interactor runs the chat requests and session reads,
 * then reports results through InteractorOutput, which the presenter implements.
 */
package id.galtavan.android.feature.chat.chatUser

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.models.chat.DetailChat

interface DetailContract {
    interface View : BaseViewImpl {
        fun setProducts(list: MutableList<DetailChat.Data>)
        fun setInfo(name: String, detail: String, images: String?, date: String)
        fun reloadData()
        fun openChat()
        fun onPremiumPage(status: Boolean)
        fun loadPhoto(url: String)
        fun onMasterPage()
        fun onStaffPage()
        fun enableBtn(status: String?)
        fun onRefresh()
        /**
         * Receives an Activity result code: the presenter passes RESULT_CANCELED when no id
         * arrives and RESULT_OK after a send.
         */
        fun onCloses(result: Int)
        fun onCheckDownload(url: String)
        fun openImageChooser(token: String, url: String, type: String)
        fun getPhone(): String?
        fun openSuccessPage(message: String)
        fun openShare(token: String)
        fun hideShowActionButton(visibility: Int)
        /**
         * The presenter uses code 999 for input checks and permission failures detected on the
         * device.
         */
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun loadDetail()
        fun getData(data: DetailChat.Data)
        fun onCheck(detail: String)
        fun onCheckDownload(images: String)
        fun onCopy(text: String?)
        fun onCheckPhoto()
        fun onCheckBluetooth()
        /**
         * Must run before any onCheck method, because it assigns the permission callbacks those
         * methods use.
         */
        fun onViewCreated(intent: Intent)
        fun onDestroy()
        fun setImagePhotoPath(photoPath: String?)
        fun onCheckShare()
        fun isOpenMain(): Boolean
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDetailAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callSendAPI(context: Context, model: ChatRestModel,
                        detail: String, receiver: String, filePath: String?)
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetDetail(detail: DetailChat?)
        /**
         * The code is the server's error code for a RestException and 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
        fun onSuccessSend(message: String?)
    }
}
