/*
 * Holds the RxJava subscriptions for the daily date filter, and lets them be swapped for a fresh
 * container or disposed when the screen ends.
 */
package id.galtavan.android.feature.filterDate.daily

import id.galtavan.android.utils.renew

import io.reactivex.disposables.CompositeDisposable

class DailyInteractor(var output: DailyContract.InteractorOutput?): DailyContract.Interactor {

    private var disposable = CompositeDisposable()

    // Replaces the current disposable container with a fresh one when it is disposed
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    /**
     * Disposes whichever container is current, including one handed back by an earlier reset.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
