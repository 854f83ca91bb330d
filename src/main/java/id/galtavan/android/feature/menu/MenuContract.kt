/*
 * Defines the contract for the menu screen in view, presenter and interactor layers. The View
 * receives navigation and display calls, and the Presenter exposes profile, store, logout and
 * token operations. The Interactor makes the API and session calls, and results come back through
 * InteractorOutput as a user list, a failure code and message, or a logout signal.
 */
package id.galtavan.android.feature.menu

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface MenuContract {

    interface View : BaseViewImpl {
        fun openProfilePage()
        fun openCSPage()
        fun openNetworkPage()
        fun openCommisionPage()
        fun openAfiliatePage()
        fun openVerifikasiPage()
        fun openPasswordPage()
        fun openPinPage()
        fun openWebviewPage(title:String, url:String)
        fun setProfile(name:String?, phone:String?, photo:String?)
        /**
         * MenuFragment treats some codes as navigation to login, maintenance or update screens and
         * shows any other message as a toast.
         */
        fun showErrorMessage(code: Int, message: String)
        fun onMasterPage()
        fun onSalesPage()
        fun onAdminPage()
        /**
         * Only a boolean flag is passed; what it enables is left to the implementer.
         */
        fun onPremium(b:Boolean)
        fun loadProfile()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadProfile()
        fun loadStore()
        fun onDestroy()
        fun onLogout()
        fun getToken():String
        fun getPremiumUrl():String
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun callGetProfileAPI(context: Context, params: UserRestModel)
        /**
         * Same parameter type as callGetProfileAPI but a separate vendor profile call.
         */
        fun callGetProfileVendorAPI(context: Context, model: UserRestModel)
        /**
         * Both the stored login and the stored user may be absent (null), and callers must check.
         */
        fun getSessionLogin(context: Context):Login?
        fun getSessionUser(context: Context): User?
        fun callGetStoreAPI(context: Context, params: StoreRestModel)
        /**
         * Takes the User alone, with no Context, unlike the session getters.
         */
        fun saveUser(data:User)
        fun onLogout()
        fun onRestartDisposable()
        /**
         * Needs a Context to read the token, while Presenter.getToken takes none.
         */
        fun getToken(context: Context):String
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * A profile result arrives as a list of users, not as a single user.
         */
        fun onSuccessGetProfile(data:List<User>)
        fun onFailedAPI(code: Int, message: String)
        fun onLogoutSuccess()
    }

}
