/*
 * Drives the OTP login screen: on creation it reads the phone number from the launching intent,
 * clears any stored session and asks Firebase Messaging for a device token that the interactor
 * saves. Checking or resending a code passes that phone to the interactor, whose results come back
 * through the InteractorOutput callbacks. A successful check starts the profile request, saves the
 * first Login as the session and tells the view; failures hide the loading dialog and toast the
 * message.
 */
package id.galtavan.android.feature.loginOtp

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.UserRestModel

class LoginOtpPresenter(
    val context: Context,
    val view: LoginOtpContract.View
) : BasePresenter<LoginOtpContract.View>(),
    LoginOtpContract.Presenter,
    LoginOtpContract.InteractorOutput {

    private var interactor: LoginOtpInteractor = LoginOtpInteractor(this)
    private var userRestModel: UserRestModel = UserRestModel(context)

    /**
     * Empty until onViewCreated fills it, so onCheck and onResend should only run after that.
     */
    private var phone: String = ""

    override fun onFailedAPI(code: Int, msg: String) {
        view.hideLoadingDialog()
        view.showToast(msg)
    }

    override fun onResend() {
        interactor.callLoginAPI(context, userRestModel, phone)
    }

    override fun onSuccessCekLogin(list: List<Login>) {
        view.hideLoadingDialog()
        if (list.isNullOrEmpty()) {
            // An empty result is reported as a wrong code, using 999 as the failure code.
            onFailedAPI(999, "Kode Anda Salah")
            return
        }
        // Only the first Login is used, and its key must be non-null or the !! throws.
        val item = list[0]
        interactor.callGetProfileAPI(
            context,
            userRestModel,
            item.key!!
        )
        interactor.saveSession(item)
        view.showCekLoginSuccess()
    }

    override fun onSuccessLogin(list: List<Login>) {
        view.hideLoadingDialog()
        if (list.isNullOrEmpty()) {
            onFailedAPI(999, "User not found")
            return
        }
    }

    override fun onViewCreated(intent: Intent) {
        // A missing extra gives null, which toString turns into the text "null", not an empty
        // string.
        phone = intent.getStringExtra("phone").toString()
        interactor.clearSession()

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("FCM", "Token retrieval failed", task.exception)
                    Log.d("FCM", "Failed to retrieve token. Error: ${task.exception?.message}")
                    return@addOnCompleteListener
                } else {
                    Log.d("FCM", "FCM Token retrieved successfully")
                    val token = task.result
                    Log.d("FCM", "FCM Token: $token")
                    interactor.saveDeviceToken(token)
                    Log.d("FCM", "Device token has been saved successfully.")
                }
            }
    }

    override fun onCheck(kode: String) {
        interactor.callCekLoginAPI(
            context,
            userRestModel,
            phone,
            kode
        )
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
