/*
 * Defines the network list's parts. The view shows members and messages and opens a member's page.
 * The presenter loads or searches. The interactor calls the list or search API and manages its
 * subscriptions. Its output reports the member list, or a failure code with a message.
 * NetworkListPresenter acts as both the presenter and the interactor output.
 */
package id.galtavan.android.feature.afiliate.list

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.network.Network
import id.galtavan.android.models.network.NetworkRestModel

interface NetworkListContract {
    interface View : BaseViewImpl {
        fun setData(list: List<Network>)
        fun showErrorMessage(errorCode: Int, msg: String)
        fun showSuccessMessage(message: String?)
        fun openNetworkPage(data: Network)
        fun reloadData()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun search(text: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(context: Context, restModel: NetworkRestModel)
        fun callSearchAPI(context: Context, restModel: NetworkRestModel, search: String)
        /**
         * Called before each new request, as NetworkListPresenter does in loadData and search.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<Network>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
