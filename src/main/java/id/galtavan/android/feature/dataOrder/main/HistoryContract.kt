/*
 * The driver's order history screen: one tab of trips (TransactionFragment).
 */
package id.galtavan.android.feature.dataOrder.main

import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel

/**
 * Contract of the history screen. Presenter and Interactor declare only lifecycle calls.
 */
interface HistoryContract {
    interface View : BaseViewImpl {
        fun setSelectTab(position: Int)
        fun checkTab(position: Int)
        /**
         * dialogModel is nullable, so the filter dialog can open with no status chosen.
         */
        fun openFilterByStatusDialog(title: String, list: MutableList<DialogModel>, dialogModel: DialogModel?, referral: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
    }

    /**
     * Empty: nothing is reported back to the presenter.
     */
    interface InteractorOutput : BaseInteractorOutputImpl
}
