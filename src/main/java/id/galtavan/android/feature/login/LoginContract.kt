/*
 * Declares the four roles of the login feature and the calls between them. The view forwards input
 * to the presenter, and the presenter asks the interactor for network calls and session storage.
 * The interactor reports results back through InteractorOutput, which the presenter implements.
 */
package id.galtavan.android.feature.login

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.UserRestModel

interface LoginContract {

    interface View : BaseViewImpl {

        fun enableLoginBtn(isEnable: Boolean)
        fun openForgotPage()
        fun openRegisterPage()
        /**
         * Receives a non-empty list of accounts found for the entered phone.
         */
        fun showLoginSuccess(list: List<Login>)
        fun showCekLoginSuccess()
    }

    interface Presenter : BasePresenterImpl<View> {

        fun onViewCreated()
        fun onLogin(phone: String)
        /**
         * Takes only the code; the phone comes from the last accepted login attempt.
         */
        fun onCheck(kode: String)
        fun onBtnLoginCheck(phone: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callLoginAPI(context: Context, restModel: UserRestModel, phone: String)
        /**
         * Checks a code against a phone number; results arrive through onSuccessCekLogin or
         * onFailedAPI.
         */
        fun callCekLoginAPI(context: Context, restModel: UserRestModel, phone: String, kode:String)
        fun onDestroy()
        fun onRestartDisposable()
        fun clearSession()
        fun saveDeviceToken(deviceToken: String?)
        fun saveSession(user: Login)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessLogin(list: List<Login>)
        /**
         * Shared failure path for remote errors and for local validation; 999 marks errors that
         * carry no server code.
         */
        fun onFailedAPI(errorCode: Int, message: String)
        fun onSuccessCekLogin(list: List<Login>)
    }

}
