/*
 * Declares the MVP contract of the balance history main screen: the view selects and checks tabs
 * by position, the presenter receives the launching Intent, and the interactor can restart its
 * disposable and be destroyed.
 */
package id.galtavan.android.feature.balanceHistory.main

import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface HistoryContract {
    interface View : BaseViewImpl {
        fun setSelectTab(position: Int)
        fun checkTab(position: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
