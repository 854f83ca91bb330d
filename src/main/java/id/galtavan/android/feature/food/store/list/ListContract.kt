/*
 * Declares the four roles of the store list screen: the view it displays, the presenter driving
 * it, the interactor that fetches data, and the output that receives the interactor's results.
 * callGetsAPI answers only through InteractorOutput, whose success and failure calls have the same
 * shapes as View.setData and View.showErrorMessage.
 */
package id.galtavan.android.feature.food.store.list

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel

interface ListContract {

    interface View : BaseViewImpl {

        fun reloadData()

        fun openWebviewPage(title: String, url: String)

        fun setData(list: List<Store>)

        fun onOrderStore(data: Store)

        fun openAddPage()

        fun showErrorMessage(errorCode: Int, errorMessage: String?)

        fun showSuccessMessage(message: String?)

        /**
         * StoreListActivity returns the "type" extra here and the launching intent's "id" extra
         * from getId.
         */
        fun getFeature(): String

        fun getId(): String

    }

    interface Presenter : BasePresenterImpl<View> {

        fun onCheckPremium()

        fun loadData()

        fun onViewCreated()

        fun onDestroy()
    }

    /**
     * Declares no return values: results of callGetsAPI arrive later through InteractorOutput.
     */
    interface Interactor : BaseInteractorImpl {

        fun getToken(context: Context): String?

        fun getUserPaket(context: Context): String?

        fun callGetsAPI(context: Context, restModel: StoreRestModel, feature: String, identity: String)

        fun onDestroy()

        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {

        fun onSuccessGets(data: List<Store>)

        fun onFailedAPI(errorCode: Int, errorMessage: String)
    }
}
