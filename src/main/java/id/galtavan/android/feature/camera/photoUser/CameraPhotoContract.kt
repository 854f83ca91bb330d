/*
 * Defines the contract for the selfie presence screen. The View shows profile data, the success
 * page and messages. The Presenter takes the captured photo path and starts profile loading and
 * presence. The Interactor runs REST calls and local profile storage. InteractorOutput carries the
 * Interactor's results back to its implementer.
 */
package id.galtavan.android.feature.camera.photoUser

import android.content.Context
import android.graphics.Bitmap

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.slip.Absent
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface CameraPhotoContract {
    interface View : BaseViewImpl {
        fun backFinish()
        /**
         * Every field is nullable, so a value missing from the response can be passed straight
         * through.
         */
        fun setProfile(
            idPresence: String?,
            absensi: String?,
            fullName: String?,
            level: String?,
            idStaff: String?,
            phone_number: String?,
            email: String?,
            img: String?, level_img: String?
        )
        fun openInfo()
        fun openSuccessPage(absent: Absent)
        fun showMessage(code: Int, msg: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun setImagePhotoPath(imagePath: String)
        fun uploadImageToServer(imageBitmap: Bitmap)

        fun onViewCreated()
        fun onPresence()
        fun loadProfile()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl{
        /**
         * Results come back through InteractorOutput rather than a return value, and imagePath may
         * be null.
         */
        fun callLoginAPI(context: Context, userRestModel: UserRestModel, imagePath: String?)
        fun callGetProfileAPI(context: Context, userRestModel: UserRestModel)
        fun saveUser(user: User)
        /**
         * Returns null when no profile has been stored.
         */
        fun loadProfile(context: Context): User?
        fun getToken(context: Context): String
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl{
        fun onSuccessGetProfile(user: List<User>)
        fun onSuccessPresence(absent: Absent)
        /**
         * code is the server's error code, or 999 where the interactor caught something other than
         * a RestException.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
