/*
 * Passes the network list's requests to the interactor and its results back to the view. On
 * creation it asks the view to reload. Each load or search first restarts the interactor's
 * subscriptions and then makes the new API call.
 */
package id.galtavan.android.feature.afiliate.list

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.network.Network
import id.galtavan.android.models.network.NetworkRestModel

class NetworkListPresenter(val context: Context, val view: NetworkListContract.View) : BasePresenter<NetworkListContract.View>(),
    NetworkListContract.Presenter, NetworkListContract.InteractorOutput {

    private val interactor = NetworkListInteractor(this)
    private val restModel = NetworkRestModel(context)

    override fun onViewCreated() = view.reloadData()

    override fun loadData() {
        interactor.onRestartDisposable()
        interactor.callGetDataAPI(context, restModel)
    }

    /** An empty text lists the whole network again. */
    override fun search(text: String) {
        interactor.onRestartDisposable()
        // Example: search("") fetches the full list, while search("an") calls the search API with
        // "an".
        if (text.isEmpty()) interactor.callGetDataAPI(context, restModel) else interactor.callSearchAPI(context, restModel, text)
    }

    override fun onSuccessGetData(list: List<Network>) = view.setData(list)

    override fun onFailedAPI(code: Int, msg: String) = view.showErrorMessage(code, msg)

    /**
     * The interactor's work is stopped together with the presenter.
     */
    override fun onDestroy() = interactor.onDestroy()
}
