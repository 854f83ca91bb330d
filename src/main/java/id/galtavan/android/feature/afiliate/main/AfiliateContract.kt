/*
 * Defines the affiliate profile's parts. The view shows a user or a coded message. The presenter
 * loads the profile. The interactor calls the profile API, returns token, user level and user
 * paket strings for a context, and saves a user. Its output returns a list of users, or a failure
 * code with a message. AfiliatePresenter acts as both the presenter and the output.
 */
package id.galtavan.android.feature.afiliate.main

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface AfiliateContract {
    interface View : BaseViewImpl {
        fun setProfile(user: User)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadProfile()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
        fun onDestroy()
        fun onRestartDisposable()
        fun getToken(context: Context): String
        fun getUserLevel(context: Context): String
        fun getUserPaket(context: Context): String
        fun saveUser(user: User)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProfile(list: List<User>)
        fun onFailedAPI(code: Int, message: String)
    }
}
