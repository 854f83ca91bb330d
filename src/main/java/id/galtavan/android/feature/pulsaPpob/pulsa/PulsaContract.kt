/*
 * Shared by the pulsa, data-package and electricity-token lists, whose own contracts extend these
 * interfaces. The only difference between those screens is the category string the presenter
 * passes down.
 */
package id.galtavan.android.feature.pulsaPpob.pulsa

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel

/**
 * A product list searched by phone number: the view asks the presenter, the presenter the
 * interactor, whose results come back through InteractorOutput.
 */
interface PulsaContract {
    interface View : BaseViewImpl {
        fun setData(data: List<PulsaPpob>)
        fun openOrderPage(data: PulsaPpob)
        fun reloadData()
        /**
         * The current search text; loadData searches with it.
         */
        fun getValue(): String
        /**
         * The presenter routes request failures here.
         */
        fun showMessage(code: Int, message: String?)
        fun showErrorMessage(code: Int, message: String?)
        fun onClose(code: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onSearch(search: String)
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * jenis is the category, such as "Pulsa", "Data" or "PLN", and search is the typed number.
         */
        fun callPrefixAPI(context: Context, restModel: PulsaPpobRestModel, jenis: String, search: String)
        /**
         * Called after onDestroy in each search, so the next request has a live container.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessPrefix(data: List<PulsaPpob>)
        fun onFailedAPI(code: Int, message: String)
    }
}
