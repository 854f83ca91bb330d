/*
 * Contract for the PIN change screen, split into view, presenter and interactor. The presenter's
 * onCheck takes lama, baru and konfirmasi, but the interactor's callUpdateAPI gets only lama and
 * baru along with the UserRestModel. Replies come back through onSuccessAPI or onFailedAPI, and
 * the view shows them with showMessage and onClose.
 */
package id.galtavan.android.feature.setting.pin

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.UserRestModel

interface PinContract {
    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun onClose(code: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onCheck(lama: String, baru: String, konfirmasi: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callUpdateAPI(context: Context, model: UserRestModel, lama: String, baru: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String?)
        fun onFailedAPI(errorCode: Int, msg: String)
    }
}
