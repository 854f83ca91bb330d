/*
 * Holds one a_2 instance, swapped for i_2.f of itself on restart, with its d called on destroy.
 */
package id.galtavan.android.feature.filterDate.weekly

import id.galtavan.android.utils.renew

import io.reactivex.disposables.CompositeDisposable as a_2

class WeeklyInteractor (var output: WeeklyContract.InteractorOutput) : WeeklyContract.Interactor{
    private var disposable: a_2 = a_2()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
