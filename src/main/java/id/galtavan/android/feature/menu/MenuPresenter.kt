/*
 * Ties the account menu's view to its interactor: the presenter passes requests down, and the
 * interactor's results come back here through the InteractorOutput methods, which update the view.
 * onViewCreated must run first, because it fills the screen from the session before asking for the
 * fresh profile.
 */
package id.galtavan.android.feature.menu

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant

/**
 * The account menu: shows the saved profile at once, then the fresh one (saved again); users get
 * theirs from the profile call, drivers and stores from the account call. Logout clears the session.
 */
class MenuPresenter(val context: Context, val view: MenuContract.View) : BasePresenter<MenuContract.View>(),
    MenuContract.Presenter, MenuContract.InteractorOutput {

    /**
     * Built with this presenter as output, so results arrive in onSuccessGetProfile, onFailedAPI
     * and onLogoutSuccess.
     */
    private val interactor = MenuInteractor(this)
    private val userRestModel = UserRestModel(context)
    private val storeRestModel = StoreRestModel(context)

    override fun onViewCreated() {
        // No saved session user means nothing is shown until the request answers.
        interactor.getSessionUser(context)?.let { view.setProfile(it.full_name, it.phone_number, it.img) }
        loadProfile()
    }

    override fun loadProfile() {
        interactor.onRestartDisposable()
        // Only the exact string "user" takes the profile call; any other value takes the vendor
        // call.
        if (AppConstant.TYPESTORE.typeData == "user") interactor.callGetProfileAPI(context, userRestModel)
        else interactor.callGetProfileVendorAPI(context, userRestModel)
    }

    override fun loadStore() {
        interactor.callGetStoreAPI(context, storeRestModel)
    }

    override fun onSuccessGetProfile(data: List<User>) {
        // An empty reply goes down the failure path as code 999.
        if (data.isEmpty()) return onFailedAPI(999, "No Data")
        // Saved before showing, so the next onViewCreated starts from this user.
        interactor.saveUser(data[0])
        view.setProfile(data[0].full_name, data[0].phone_number, data[0].img)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    override fun onLogoutSuccess() {
        view.restartLoginActivity()
    }

    override fun getToken() = interactor.getToken(context)

    /**
     * The token is appended with no separator, e.g. token "abc" gives PREMIUM followed by "abc".
     */
    override fun getPremiumUrl() = AppConstant.URL.PREMIUM + getToken()

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
