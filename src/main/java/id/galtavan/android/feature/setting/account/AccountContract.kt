/*
 * Declares the view, presenter, interactor and interactor-output roles for editing an account
 * profile. The presenter takes form values through onCheck and the chosen photo path through
 * setImagePhotoPath. The interactor sends the update request and loads the stored User. Results
 * come back through InteractorOutput and are shown by the View.
 */
package id.galtavan.android.feature.setting.account

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface AccountContract {

    interface View : BaseViewImpl {
        fun loadPhoto(imagePath: String)
        fun onClose(code: Int)
        fun openImageChooser(code: String, camera: String, gallery: String)
        fun setInfo(user: User)
        fun showMessage(code: Int, message: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(name: String, phone: String, email: String, address: String)
        fun onViewCreated()
        fun onCheckPhoto()
        fun setImagePhotoPath(path: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callUpdateAPI(
            context: Context,
            userRestModel: UserRestModel,
            name: String,
            phone: String,
            addressDeliver: String,
            email: String,
            imgPath: String
        )
        /**
         * Unlike callUpdateAPI it takes no delivery address, so this update uses only name, phone,
         * email and photo path.
         */
        fun callUpdateDriverAPI(
                context: Context,
                userRestModel: UserRestModel,
                name: String,
                phone: String,
                email: String,
                imgPath: String
        )
        /**
         * Returns a nullable User, so callers must handle the case where no stored profile is
         * available.
         */
        fun loadProfile(context: Context): User?
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessUpdate(message: String)
        fun onFailedAPI(code: Int, message: String?)
    }
}
