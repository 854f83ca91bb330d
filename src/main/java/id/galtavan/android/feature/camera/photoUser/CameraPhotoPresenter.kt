/*
 * Drives the selfie presence screen. When the view is created it fetches the profile, saves the
 * first user and fills the view. On presence it checks location permission and asks for a
 * position, then sends the stored photo path. It builds its own interactor and REST model and acts
 * as the interactor's output, turning each success into view calls and each failure into
 * showMessage.
 */
package id.galtavan.android.feature.camera.photoUser

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.location.Location

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.slip.Absent
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.PermissionUtil
import unnamed.LocationTracker

class CameraPhotoPresenter(val context: Context, val view: CameraPhotoContract.View): BasePresenter<CameraPhotoContract.View>(), CameraPhotoContract.Presenter, CameraPhotoContract.InteractorOutput {
    /**
     * Passing itself as output routes the results of every interactor call back to the
     * InteractorOutput methods below.
     */
    private var interactor: CameraPhotoInteractor = CameraPhotoInteractor(this)
    private var userRestModel: UserRestModel = UserRestModel(context)
    private var photoPath: String? = null
    private var photoBitmap: Bitmap? = null

    override fun setImagePhotoPath(path: String) {
        this.photoPath = path
    }

    override fun uploadImageToServer(bitmap: Bitmap) {
        this.photoBitmap = bitmap
    }

    override fun onViewCreated() {
        loadProfile()
    }

    /**
     * photoPath is passed as is and is null if setImagePhotoPath was never called. The presence goes
     * with the device's position, or with empty coordinates without location permission or a fix.
     */
    override fun onPresence() {
        PermissionUtil(context).checkLocationPermission(object : PermissionCallback {
            override fun onSuccess() {
                // context is cast to Activity, so the presenter must be built with an Activity
                // context.
                LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    // Both callbacks end in sendPresence, so a failed fix still sends the
                    // presence, only without coordinates.
                    override fun onSuccess(location: Location) = sendPresence(location)
                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) = sendPresence(null)
                }, "YOUR_LOCATION_API_KEY", "direct")
            }
            override fun onFailed() = sendPresence(null)
        })
    }

    private fun sendPresence(location: Location?) {
        // Must be set before the call, because callLoginAPI reads the coordinates from this field.
        interactor.location = location
        interactor.callLoginAPI(this.context, this.userRestModel, this.photoPath)
    }

    override fun onSuccessPresence(list: Absent) {
        view.hideLoadingDialog()
        view.openSuccessPage(list)
    }

    override fun onSuccessGetProfile(list: List<User>) {
        // An empty list is reported as a failure with code 999, so the view shows a message
        // instead of blank fields.
        if (list.isEmpty()) {
            onFailedAPI(999, "Account not found")
            return
        }
        val users = list[0]
        // The profile is saved locally before display, so the interactor's loadProfile can return
        // it later.
        interactor.saveUser(users)
        with(users){
            // Arguments map by position, so the user's date fills idPresence.
            view.setProfile(date,"user.absensi",full_name,level, id_staff, phone_number, email, img, level)
        }
    }

    override fun loadProfile() {
        interactor.callGetProfileAPI(context, userRestModel)
    }

    override fun onDestroy() {
        // Disposes pending requests so that no result reaches the view after destruction.
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
