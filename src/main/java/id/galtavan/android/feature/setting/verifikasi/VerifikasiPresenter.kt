/*
 * Drives the verification screen: it fills the view with the stored user, asks for camera
 * permission before opening the image chooser, and submits the chosen photo path through
 * VerifikasiInteractor. The interactor reports back through onSuccessUpdate and onFailedAPI, which
 * both forward to the view.
 */
package id.galtavan.android.feature.setting.verifikasi

import android.app.Activity
import android.content.Context

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.PermissionUtil

class VerifikasiPresenter(val context: Context, val view: VerifikasiContract.View):
    VerifikasiContract.InteractorOutput, BasePresenter<VerifikasiContract.View>(),
    VerifikasiContract.Presenter {

    private var interactor: VerifikasiInteractor = VerifikasiInteractor(this)
    private var restModel: UserRestModel = UserRestModel(context)
    private var permissionUtil = PermissionUtil(context)
    override fun onViewCreated() {
        // photoPermission is set only here, so onViewCreated must run before onCheckPhoto or the
        // lateinit access throws.
        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openImageChooser(
                    "YOUR_API_KEY",
                    "https://demo.example/geten/",
                    "direct"
                )
            }
        }
        val user = interactor.loadProfile(context)
        if (user != null) {
            view.setInfo(user)
        }
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }

    private lateinit var photoPermission: PermissionCallback
    private var photoPath: String? = null
    override fun onCheck() {
        // The update needs a photo path from setImagePhotoPath; without one the view gets code 999
        // and no request is sent.
        if (photoPath == null) {
            view.showMessage(999, "KTP Wajib di foto")
            return
        }
        interactor.callUpdateAPI(context, restModel, photoPath)
    }

    override fun onSuccessUpdate(message: String?) {
        // Code 200 marks success for the view, which is then closed with RESULT_OK.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
