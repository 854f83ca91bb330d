/*
 * Holds one a_2 instance, swapped for i_2.f of itself on restart, with its d called on destroy.
 */
package id.galtavan.android.feature.filterDate.weekly

import a8.i_2

import b7.a_2

class WeeklyInteractor (var output: WeeklyContract.InteractorOutput) : WeeklyContract.Interactor{
    private var disposable: a_2 = a_2()

    override fun onRestartDisposable() {
        disposable = i_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }
}
