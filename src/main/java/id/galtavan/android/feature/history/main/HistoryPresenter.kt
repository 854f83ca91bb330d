/*
 * Reads the "position" extra from the launching intent, using 0 when it is absent, and hands it to
 * the view's setSelectTab. onDestroy forwards teardown to its interactor, which reports back to
 * this presenter.
 */
package id.galtavan.android.feature.history.main

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BasePresenter

class HistoryPresenter(val context: Context, val view: HistoryContract.View)
    : BasePresenter<HistoryContract.View>(), HistoryContract.Presenter, HistoryContract.InteractorOutput {
    
    private var interactor = HistoryInteractor(this)

    override fun onViewCreated(intent: Intent) {
        val position = intent.getIntExtra("position", 0)
        view.setSelectTab(position)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

}
