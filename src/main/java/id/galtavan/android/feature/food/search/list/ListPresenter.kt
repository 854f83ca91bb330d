/*
 * Connects the search screen to ListInteractor. loadData reads the feature from the view and
 * starts the API call, and the interactor's success or failure callbacks go straight to setData or
 * showErrorMessage. When the view is created, it records whether the user's package equals "1",
 * and later uses that flag to choose between the add page and a premium web page.
 */
package id.galtavan.android.feature.food.search.list

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.utils.AppConstant

class ListPresenter(
    val context: Context,
    private val view: ListContract.View
): BasePresenter<ListContract.View>(), ListContract.Presenter, ListContract.InteractorOutput {

    /**
     * Passes this presenter as the output, so interactor results come back to onSuccessGets and
     * onFailedAPI.
     */
    private var interactor: ListInteractor = ListInteractor(this)
    private var restModel: StoreRestModel = StoreRestModel(context)

    override fun loadData(search: String) {
        val feature = view.getFeature()
        interactor.callGetsAPI(context, restModel, search, feature!!)
    }

    override fun onSuccessGets(list: MutableList<Store>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onViewCreated() {
        // Must run before onCheckPremium, because premium stays false until it does.
        premium = "1" == interactor.getUserPaket(context)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    fun getView(): ListContract.View? {
        return view
    }

    private var premium = false
    override fun onCheckPremium() {
        if (premium) {
            view.openAddPage()
        } else {
            val token =
            interactor.getToken(
                    context
            )
            // The token is appended to the URL as is, so a null token adds the text "null".
            val url = AppConstant.URL.PREMIUM + token
            view.openWebviewPage("Premium", url)
        }
    }
}
