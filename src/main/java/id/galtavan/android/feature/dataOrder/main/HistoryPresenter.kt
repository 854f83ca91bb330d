/*
 * Turns the launching intent into a tab selection on the view and forwards teardown to a
 * HistoryInteractor it creates for itself.
 */
package id.galtavan.android.feature.dataOrder.main

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BasePresenter

class HistoryPresenter(
    val context: Context,
    val view: HistoryContract.View
) :
    BasePresenter<HistoryContract.View>(), HistoryContract.Presenter,
    HistoryContract.InteractorOutput {

    private var interactor = HistoryInteractor(this)

    override fun onViewCreated(intent: Intent) {
        // A missing extra gives tab 0.
        val position = intent.getIntExtra("position", 0)
        view.setSelectTab(position)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
