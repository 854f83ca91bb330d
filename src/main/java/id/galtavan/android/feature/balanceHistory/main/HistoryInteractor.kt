package id.galtavan.android.feature.balanceHistory.main

import io.reactivex.disposables.CompositeDisposable as a_2

import id.galtavan.android.utils.renew

import id.galtavan.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {



    private var disposable: a_2 = a_2()
    private val appSession = AppSession()

    /**
     * From here on, onDestroy acts on whatever renew() returned, not on the earlier instance.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
