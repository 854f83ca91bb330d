/*
 * Declares the four roles of the verification screen. The view renders user info, photos and
 * messages, and the presenter handles input and photo checks. The interactor loads the profile,
 * calls the update services and reports results through InteractorOutput back to the presenter.
 */
package id.galtavan.android.feature.setting.verifikasi

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface VerifikasiContract {
    interface View: BaseViewImpl{
        fun showMessage(code: Int, message: String?)
        fun onClose(code: Int)
        fun setInfo(user: User?)
        fun loadPhoto(photoPath: String)
        fun openImageChooser(type: String, path: String, filename: String)
    }

    interface Interactor: BaseInteractorImpl{
        fun callUpdateAPI(context: Context, model: UserRestModel, photoPath: String?)
        fun loadProfile(context: Context): User?
        fun callUpdateDriverAPI(context: Context, model: UserRestModel, name: String, email: String, phone: String, address: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface Presenter: BasePresenterImpl<View>{
        fun onViewCreated()
        fun setImagePhotoPath(path: String?)
        fun onDestroy()
        fun onCheck()
        fun onCheckPhoto()
    }

    interface InteractorOutput: BaseInteractorOutputImpl{
        fun onSuccessUpdate(message: String?)
        fun onFailedAPI(code: Int, message:String)
    }
}
