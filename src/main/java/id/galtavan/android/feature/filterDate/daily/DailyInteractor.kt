/*
 * Holds the RxJava subscriptions for the daily date filter, and lets them be swapped for a fresh
 * container or disposed when the screen ends.
 */
package id.galtavan.android.feature.filterDate.daily

import helper.DisposableResetter

import io.reactivex.disposables.CompositeDisposable

class DailyInteractor(var output: DailyContract.InteractorOutput?): DailyContract.Interactor {

    private var disposable = CompositeDisposable()

    // Replaces the current disposable container with the one the helper hands back
    override fun onRestartDisposable() {
        disposable = DisposableResetter.reset(disposable)
    }

    /**
     * Disposes whichever container is current, including one handed back by an earlier reset.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
