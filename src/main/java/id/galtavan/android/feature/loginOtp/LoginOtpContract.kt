/*
 * Declares the four roles of the code-login screen. The activity implements View, and the
 * presenter receives the screen's events: the launch intent, the entered code, resend and destroy.
 * The interactor runs the login and code-check calls and the session storage. InteractorOutput
 * carries results or failures from the interactor back to the presenter.
 */
package id.galtavan.android.feature.loginOtp

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.UserRestModel

interface LoginOtpContract {
    interface View : BaseViewImpl {
        fun openForgotPage()
        fun openRegisterPage()
        fun showCekLoginSuccess()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)

        fun onCheck(kode : String)
        fun onResend()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun saveSession(user: Login)
        fun callLoginAPI(context: Context, restModel: UserRestModel, phone: String)
        fun callCekLoginAPI(context: Context, restModel: UserRestModel, phone: String, kode: String)
        fun onDestroy()
        fun saveDeviceToken(token: String?)
        fun onRestartDisposable()
        fun clearSession()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessLogin(data: List<Login>)
        fun onSuccessCekLogin(data: List<Login>)
        /**
         * A failure arrives as a numeric code with a message; the interactor uses 999 when the
         * error carries no code of its own.
         */
        fun onFailedAPI(errorCode: Int, message: String)
    }
}
