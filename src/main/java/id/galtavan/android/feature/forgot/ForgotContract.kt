/*
 * Roles of the password-reset screen. The view shows messages and closes. The presenter checks
 * email and phone. The interactor sends both through UserRestModel, and its output reports success
 * or a code with a message.
 */
package id.galtavan.android.feature.forgot

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.UserRestModel

interface ForgotContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun onClose()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(email: String, phone: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callForgotAPI(context: Context, restModel: UserRestModel, email: String, phone: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * The message may be empty: ForgotInteractor passes an empty string when the reply carries
         * none.
         */
        fun onSuccessAPI(message: String)
        fun onFailedAPI(code: Int, message: String)
    }
}
