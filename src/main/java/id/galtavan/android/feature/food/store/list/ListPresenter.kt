package id.galtavan.android.feature.food.store.list

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.utils.AppConstant

/**
 * Loads the stores of one list (the view's feature and id, e.g. "Culinary" and "nearby") and hands
 * them or the error to the view. The first load starts when the view is created.
 */
class ListPresenter(
    val context: Context,
    private val view: ListContract.View
) : BasePresenter<ListContract.View>(), ListContract.Presenter, ListContract.InteractorOutput {

    private val interactor = ListInteractor(this)
    private val restModel = StoreRestModel(context)
    private var premium = false

    override fun onViewCreated() {
        premium = "1" == interactor.getUserPaket(context)
        view.reloadData()
    }

    override fun loadData() {
        interactor.callGetsAPI(context, restModel, view.getFeature(), view.getId())
    }

    override fun onSuccessGets(data: List<Store>) {
        view.setData(data)
    }

    override fun onFailedAPI(errorCode: Int, errorMessage: String) {
        view.showErrorMessage(errorCode, errorMessage)
    }

    override fun onCheckPremium() {
        if (premium) {
            view.openAddPage()
        } else {
            view.openWebviewPage("Premium", AppConstant.URL.PREMIUM + interactor.getToken(context))
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
