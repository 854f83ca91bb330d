/*
 * Validates the three PIN fields and, when they pass, asks PinInteractor to call the update
 * service. It then relays the interactor's success or failure to the view. It is both the view's
 * presenter and the interactor's output, so results arrive back here.
 */
package id.galtavan.android.feature.setting.pin

import android.app.Activity
import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.user.UserRestModel

class PinPresenter(val context: Context, val view: PinContract.View) : BasePresenter<PinContract.View>(), PinContract.Presenter, PinContract.InteractorOutput {

    private var interactor: PinInteractor = PinInteractor(this)
    private var restModel: UserRestModel = UserRestModel(context)

    override fun onViewCreated() {
    }

    override fun onCheck(lama: String, baru: String, konfirmasi: String) {
        // Checks run in order and only the first failure is shown. For example, old "123456", new
        // "654321" and confirmation "654320" pass the length checks and stop at the mismatch.
        when {
            lama.isBlank() || lama.isEmpty() -> view.showMessage(999, "PIN Sekarang harus diisi")
            lama.length < 6 -> view.showMessage(999, "PIN minimal 6 karakter")
            baru.isBlank() || baru.isEmpty() -> view.showMessage(999, "PIN baru harus diisi")
            baru.length < 6 -> view.showMessage(999, "PIN baru minimal 6 karakter")
            konfirmasi.isBlank() || konfirmasi.isEmpty() -> view.showMessage(999, "Konfirmasi PIN Baru harus diisi")
            konfirmasi != baru -> view.showMessage(999, "Konfirmasi PIN salah")
            else -> interactor.callUpdateAPI(context, restModel, lama, baru)
        }
    }

    override fun onSuccessAPI(message: String?) {
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode, msg)
    }
}
