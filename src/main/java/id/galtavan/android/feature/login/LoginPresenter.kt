/*
 * Validates the entered phone, drives the two-step login through LoginInteractor, and tells the
 * view what to show. onLogin stores the accepted phone and requests the account; onCheck later
 * sends a code with that stored phone, and a matching result saves the session and restarts the
 * main screen. Every failure, local or remote, goes through onFailedAPI, which hides the loading
 * dialog and shows a toast.
 */
package id.galtavan.android.feature.login

import android.content.Context
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.Helper

class LoginPresenter(val context: Context, private val view: LoginContract.View) : BasePresenter<LoginContract.View>(), LoginContract.Presenter, LoginContract.InteractorOutput {

    fun getView(): LoginContract.View = view

    /**
     * Created with this presenter as its output, so API results come back to the InteractorOutput
     * methods here.
     */
    private var interactor: LoginInteractor = LoginInteractor(this)

    private var userRestModel: UserRestModel = UserRestModel(context)

    /**
     * Empty until onLogin accepts a number; onCheck sends whatever is stored here, so it must
     * follow a successful onLogin.
     */
    private var phone = ""

    override fun onBtnLoginCheck(phone: String) {
        // Keeps the button disabled for an empty or badly formed number; an empty string returns
        // before the format check runs.
        if (phone.isEmpty()){
            view.enableLoginBtn(false)
            return
        }
        if (!Helper.isPhoneValid(phone)) {
            view.enableLoginBtn(false)
            return
        }
        view.enableLoginBtn(true)
    }

    override fun onFailedAPI(errorCode: Int, message: String) {
        view.hideLoadingDialog()
        view.showToast(message)
    }

    override fun onLogin(phone: String) {
        if (phone.isEmpty()) {
            val errMsg = context.getString(R.string.err_empty_phone)
            onFailedAPI(999, errMsg)
            return
        }

        if (!Helper.isPhoneValid(phone)) {
            val errMsg = context.getString(R.string.err_phone_format)
            onFailedAPI(999, errMsg)
            return
        }

        // Saved only once both checks pass, so a rejected number never replaces the one onCheck
        // sends.
        this@LoginPresenter.phone = phone
        interactor.callLoginAPI(context, userRestModel, phone)
    }

    override fun onCheck(kode: String) {
        interactor.callCekLoginAPI(context, userRestModel, phone, kode)
    }

    override fun onSuccessLogin(list: List<Login>){
        view.hideLoadingDialog()

        // An empty result means no account exists for that phone, which is shown as a failure
        // instead of opening the code screen.
        if (list.isEmpty()) {
            onFailedAPI(999, "User not found")
            return
        }

        view.showLoginSuccess(list)

    }

    override fun onViewCreated() {
        // Clears the old session first; the token listener runs later, so the device token is
        // written after the clear.
        interactor.clearSession()
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FCM", "Token retrieval failed", task.exception)
                Log.d("FCM", "Failed to retrieve token. Error: ${task.exception?.message}")
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            Log.d("FCM", "FCM Token retrieved successfully")

            // Save the token in the session
            interactor.saveDeviceToken(token)
            Log.d("FCM", "Device token has been saved successfully.")
        }
    }
    override fun onSuccessCekLogin(list: List<Login>) {
        view.hideLoadingDialog()
        // An empty list means the code did not match.
        if (list.isEmpty()) {
            onFailedAPI(999, "Kode Anda Salah")
            return
        }
        val user = list[0]
        // The profile request is started and not awaited before the session is saved; only its
        // errors reach the view.
        interactor.callGetProfileAPI(context, userRestModel, user.key!!)
        interactor.saveSession(user)
        view.showCekLoginSuccess()
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

}
