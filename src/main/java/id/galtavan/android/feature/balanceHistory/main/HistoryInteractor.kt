/*
 * Owns the RxJava subscriptions for the balance history screen: onRestartDisposable swaps in the
 * container that renew returns, and onDestroy disposes the current one.
 */
package id.galtavan.android.feature.balanceHistory.main

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew

import id.galtavan.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {



    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
