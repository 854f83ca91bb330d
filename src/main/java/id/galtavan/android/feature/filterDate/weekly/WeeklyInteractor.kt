/*
 * Holds one CompositeDisposable instance, swapped for renew() on restart, with its dispose called on destroy.
 */
package id.galtavan.android.feature.filterDate.weekly

import id.galtavan.android.utils.renew

import io.reactivex.disposables.CompositeDisposable
class WeeklyInteractor (var output: WeeklyContract.InteractorOutput) : WeeklyContract.Interactor{
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
