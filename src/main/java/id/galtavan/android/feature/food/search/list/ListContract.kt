/*
 * Declares the MVP roles of the store search. The View renders results and errors, the Presenter
 * takes the search text, the Interactor calls the API, and InteractorOutput carries the outcome
 * back to the presenter. Data flows from the View to Presenter.loadData, then to
 * Interactor.callGetsAPI, then through InteractorOutput, and ends in View.setData or
 * showErrorMessage.
 */
package id.galtavan.android.feature.food.search.list

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel

interface ListContract {
    interface View: BaseViewImpl {
        fun reloadData()
        fun showSuccessMessage(message: String?)
        fun setData(list: MutableList<Store>)
        fun showErrorMessage(code: Int, message: String?)
        /**
         * The feature key sent with every search, and ListPresenter requires it to be non-null.
         */
        fun getFeature(): String?

        fun openWebviewPage(title: String, url: String)

        fun onOrderStore(data: Store)
        fun openAddPage()
    }

    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()

        fun loadData(search: String)
        fun onCheckPremium()
    }

    interface Interactor: BaseInteractorImpl {
        fun getToken(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
        /**
         * Results arrive later through InteractorOutput, not as a return value.
         */
        fun callGetsAPI(context: Context, restModel: StoreRestModel, search: String, feature: String)
        fun getUserPaket(context: Context): String?
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessGets(list: MutableList<Store>)
        /**
         * Gets code 999 for any failure that is not a RestException.
         */
        fun onFailedAPI(code: Int, message: String)
    }

}
