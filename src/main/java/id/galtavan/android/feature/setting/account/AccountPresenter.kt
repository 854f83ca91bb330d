/*
 * Edit account: fills the form from the stored user, checks the fields and sends them with the
 * chosen photo (drivers through the driver update). A success closes the screen with RESULT_OK.
 */
package id.galtavan.android.feature.setting.account

import android.app.Activity
import android.content.Context
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.Helper
import id.galtavan.android.utils.PermissionUtil

class AccountPresenter(val context: Context, val view: AccountContract.View) : BasePresenter<AccountContract.View>(),
    AccountContract.Presenter, AccountContract.InteractorOutput {

    /**
     * The interactor reports back to this presenter, which acts as its InteractorOutput.
     */
    private val interactor = AccountInteractor(this)
    private val restModel = UserRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Stays "" until a photo is chosen; the customer update then sends it as null.
     */
    private var photoPath = ""

    private val photoPermission = object : PermissionCallback {
        // The three strings are ignored by AccountActivity.openImageChooser.
        override fun onSuccess() = view.openImageChooser("", "camera", "gallery")
        override fun onFailed() = view.showMessage(999, context.getString(R.string.reason_permission_camera))
    }

    override fun onViewCreated() {
        // Nothing is filled when no user is stored.
        interactor.loadProfile(context)?.let { view.setInfo(it) }
    }

    override fun onCheck(name: String, phone: String, email: String, address: String) {
        // Only the first failing check in field order is reported. For example, a blank name
        // together with a bad e-mail shows only err_empty_name.
        val error = when {
            name.isBlank() -> R.string.err_empty_name
            phone.isBlank() -> R.string.err_empty_phone
            // The phone format is checked only after the phone is known to be non-blank; the
            // e-mail pattern below follows the same rule.
            !Helper.isPhoneValid(phone) -> R.string.err_phone_format
            email.isBlank() -> R.string.err_empty_email
            !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.err_email_format
            // An address is required even for drivers, although the driver update sends the stored
            // address instead.
            address.isBlank() -> R.string.err_empty_address
            else -> null
        }
        when {
            error != null -> view.showMessage(999, context.getString(error))
            // Typestore "driver" takes the driver update, which uses neither the typed address nor
            // photoPath.
            AppSession().getTypeStore(context) == "driver" -> interactor.callUpdateDriverAPI(context, restModel, name, phone, email, photoPath)
            else -> interactor.callUpdateAPI(context, restModel, name, phone, address, email, photoPath)
        }
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun setImagePhotoPath(path: String) {
        photoPath = path
    }

    override fun onSuccessUpdate(message: String) {
        // Code 200 is toasted by the view before the screen closes with RESULT_OK.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onFailedAPI(code: Int, message: String?) {
        // A null message is replaced so that the view always gets text.
        view.showMessage(code, message ?: "There is an error")
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
