/*
 * Loads the profile when the view is created and on each refresh, by passing its context and
 * UserRestModel to the interactor. The first user in a successful answer is saved through the
 * interactor and then shown. Failures go to the view's showMessage.
 */
package id.galtavan.android.feature.afiliate.main

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

class AfiliatePresenter(val context: Context, val view: AfiliateContract.View) : BasePresenter<AfiliateContract.View>(),
    AfiliateContract.Presenter, AfiliateContract.InteractorOutput {

    private val interactor = AfiliateInteractor(this)
    private val restModel = UserRestModel(context)

    override fun onViewCreated() = loadProfile()

    override fun loadProfile() = interactor.callGetProfileAPI(context, restModel)

    /** The fresh profile is kept in the session and shown. */
    override fun onSuccessGetProfile(list: List<User>) {
        // An empty answer shows "Data not found" instead of a profile, and nothing is saved.
        if (list.isEmpty()) return view.showMessage(999, "Data not found")
        interactor.saveUser(list[0])
        view.setProfile(list[0])
    }

    override fun onFailedAPI(code: Int, message: String) = view.showMessage(code, message)

    override fun onDestroy() = interactor.onDestroy()
}
