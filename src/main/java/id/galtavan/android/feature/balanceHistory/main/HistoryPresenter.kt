/*
 * Reads the starting tab from the launching intent's "position" extra, which defaults to 0 when
 * absent, and passes it to the view; onDestroy forwards to the interactor so its subscriptions are
 * disposed.
 */
package id.galtavan.android.feature.balanceHistory.main

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BasePresenter

class HistoryPresenter(val context: Context, val view: HistoryContract.View ) : BasePresenter<HistoryContract.View>(), HistoryContract.Presenter, HistoryContract.InteractorOutput {

    private val interactor = HistoryInteractor(this)
    override fun onViewCreated(intent: Intent) {
        val position = intent.getIntExtra("position", 0)
        view.setSelectTab(position)
    }
    override fun onDestroy() {
        interactor.onDestroy()
    }
}
