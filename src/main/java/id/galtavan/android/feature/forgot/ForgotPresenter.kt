/*
 * Checks the reset form and drives the request. onCheck tests the email and phone in turn and
 * shows the first problem with code 999. Otherwise it shows the loading dialog and hands off to
 * ForgotInteractor. A success shows the server message with code 200 and closes the view. A
 * failure passes its code and message on.
 */
package id.galtavan.android.feature.forgot

import android.content.Context
import android.util.Patterns

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.Helper

class ForgotPresenter(val context: Context, val view: ForgotContract.View) : BasePresenter<ForgotContract.View>(),
    ForgotContract.Presenter, ForgotContract.InteractorOutput {

    private val interactor = ForgotInteractor(this)
    private val restModel = UserRestModel(context)

    override fun onCheck(email: String, phone: String) {
        // The checks stop at the first failure, so an empty field is never reported as badly
        // formatted. For example, "" gives err_empty_email, while "a@" gives err_email_format.
        when {
            email.isEmpty() -> view.showMessage(999, context.getString(R.string.err_empty_email))
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> view.showMessage(999, context.getString(R.string.err_email_format))
            phone.isEmpty() -> view.showMessage(999, context.getString(R.string.err_empty_phone))
            !Helper.isPhoneValid(phone) -> view.showMessage(999, context.getString(R.string.err_phone_format))
            else -> {
                view.showLoadingDialog()
                interactor.callForgotAPI(context, restModel, email, phone)
            }
        }
    }

    override fun onSuccessAPI(message: String) {
        // 200 matches neither special code in ForgotActivity, so the message shows as a toast, and
        // onClose then finishes the screen.
        view.showMessage(200, message)
        view.onClose()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
