/*
 * My QR code: shows the stored user at once, then the fresh profile, which is stored again.
 */
package id.galtavan.android.feature.qrCode

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

class QrCodePresenter(val context: Context, val view: QrCodeContract.View) : BasePresenter<QrCodeContract.View>(),
    QrCodeContract.Presenter, QrCodeContract.InteractorOutput {

    /**
     * Results come back to this presenter's InteractorOutput methods.
     */
    private val interactor = QrCodeInteractor(this)

    override fun onViewCreated() {
        // With no stored user, the screen stays blank until the request answers.
        interactor.loadProfile(context)?.let { view.setInfo(it) }
        // A new UserRestModel is made for each call.
        interactor.callGetProfileAPI(context, UserRestModel(context))
    }

    override fun onSuccessGetProfile(response: List<User>) {
        // An empty reply is shown as a failure with code 999.
        if (response.isEmpty()) return onFailedAPI(999, "Account not found")
        // Saved before display, so the next visit starts from this user.
        interactor.saveUser(response[0])
        view.setInfo(response[0])
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
