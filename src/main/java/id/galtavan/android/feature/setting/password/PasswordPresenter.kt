/*
 * Checks the three password fields like PinPresenter does and sends the change with the session
 * token: drivers (typestore "driver") through changePasswordDriver, everyone else through
 * changePassword. Every outcome reaches the view's showMessage; a success also closes the screen.
 */
package id.galtavan.android.feature.setting.password

import android.app.Activity
import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.Message
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class PasswordPresenter(val context: Context, val view: PasswordContract.View) : BasePresenter<PasswordContract.View>(), PasswordContract.Presenter {

    /**
     * Sends changePassword or changePasswordDriver, both of which take the token, the current
     * password and the new password.
     */
    private val restModel = UserRestModel(context)
    private val appSession = AppSession()
    /**
     * Disposed once in onDestroy and never replaced, so it serves one screen lifetime.
     */
    private val disposable = CompositeDisposable()

    /**
     * Nothing is loaded before the first check.
     */
    override fun onViewCreated() {
    }

    override fun onCheck(password: String, newPassword: String, confirmPassword: String) {
        // Only the first failing rule is reported, checked in this order: current not blank, new
        // not blank, new at least 6 characters, confirmation not blank, confirmation equal to new.
        // For example, new "abc12" with a matching confirmation stops at the length rule.
        when {
            password.isBlank() -> view.showMessage(999, "Password sekarang harus diisi")
            newPassword.isBlank() -> view.showMessage(999, "Password baru harus diisi")
            // Counts characters: 6 passes and 5 fails.
            newPassword.length < 6 -> view.showMessage(999, "Password baru minimal 6 karakter")
            confirmPassword.isBlank() -> view.showMessage(999, "Konfirmasi password baru harus diisi")
            confirmPassword != newPassword -> view.showMessage(999, "Konfirmasi password salah")
            else -> {
                // A missing token is sent as "".
                val token = appSession.getToken(context) ?: ""
                // The confirmation is only compared locally; just the current and new passwords go
                // to the server.
                val call = if (appSession.getTypeStore(context) == "driver") restModel.changePasswordDriver(token, password, newPassword)
                else restModel.changePassword(token, password, newPassword)
                disposable.add(call.subscribeWith(object : DisposableObserver<Message>() {
                    override fun onNext(value: Message) {
                        // The message may be null, which PasswordContract.View.showMessage
                        // accepts.
                        view.showMessage(200, value.message)
                        view.onClose(Activity.RESULT_OK)
                    }

                    override fun onError(e: Throwable) {
                        // A RestException keeps its error code; any other error gets 999 and its
                        // message text.
                        if (e is RestException) view.showMessage(e.errorCode, e.message ?: "There is an error")
                        else view.showMessage(999, e.message.toString())
                    }

                    override fun onComplete() {
                    }
                }))
            }
        }
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
