/*
 * Defines the QR screen's pieces. The interactor supplies a stored user and a profile request. The
 * presenter turns both into setInfo calls, and failures into showMessage.
 */
package id.galtavan.android.feature.qrCode

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface QrCodeContract {
    interface View : BaseViewImpl {
        fun setInfo(user: User)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
        fun getToken(context: Context): String
        /**
         * Null when no user has been saved yet.
         */
        fun loadProfile(context: Context): User?
        fun saveUser(user: User)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * A list; the presenter uses only its first element.
         */
        fun onSuccessGetProfile(response: List<User>)
        fun onFailedAPI(code: Int, message: String)
    }
}
