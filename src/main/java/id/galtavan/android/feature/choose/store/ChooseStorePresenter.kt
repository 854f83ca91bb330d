/*
 * The store picker's contract and presenter: ChooseStoreInteractor loads the stores, the view
 * lists them.
 */
package id.galtavan.android.feature.choose.store

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel

/**
 * Store picker contract; the presenter uses only setData and showErrorMessage of View.
 */
interface ChooseStoreContract {
    interface View : BaseViewImpl {
        fun setData(data: List<Store>)
        fun showErrorMessage(code: Int, message: String?)
        fun showSuccessMessage(message: String?)
        fun reloadData()
        fun onSelected(store: Store)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetsAPI(context: Context, restModel: StoreRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGets(list: List<Store>)
        fun onFailedAPI(code: Int, message: String)
    }
}

/**
 * Also acts as the interactor's output: answers from ChooseStoreInteractor return to onSuccessGets
 * and onFailedAPI and go straight to view.
 */
class ChooseStorePresenter(val context: Context, private val view: ChooseStoreContract.View) :
    BasePresenter<ChooseStoreContract.View>(), ChooseStoreContract.Presenter, ChooseStoreContract.InteractorOutput {

    /**
     * Created with this presenter as its output.
     */
    private val interactor = ChooseStoreInteractor(this)

    /**
     * Opening the screen is simply the first load.
     */
    override fun onViewCreated() = loadData()

    /**
     * The first load and every reload take the same steps: restart the interactor's disposable,
     * then send the request with a new StoreRestModel.
     */
    override fun loadData() {
        interactor.onRestartDisposable()
        interactor.callGetsAPI(context, StoreRestModel(context))
    }

    /**
     * Hands teardown to the interactor.
     */
    override fun onDestroy() = interactor.onDestroy()

    override fun onSuccessGets(list: List<Store>) = view.setData(list)

    /**
     * The message here is never null, though the view accepts null.
     */
    override fun onFailedAPI(code: Int, message: String) = view.showErrorMessage(code, message)
}
