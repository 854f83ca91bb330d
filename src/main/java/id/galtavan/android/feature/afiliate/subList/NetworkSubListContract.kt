/*
 * Defines the member sub-network screen: the view supplies the member key and shows the list,
 * messages and member pages, and the presenter loads that list and stops on destroy.
 */
package id.galtavan.android.feature.afiliate.subList

import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.network.Network

interface NetworkSubListContract {
    interface View : BaseViewImpl {
        fun getKey(): String?
        fun setData(list: MutableList<Network>)
        fun reloadData()
        fun showSuccessMessage(message: String?)
        fun showErrorMessage(code: Int, msg: String)
        fun openNetworkPage(data: Network)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadDatas()
        fun onDestroy()
    }
}
