/*
 * Keeps an a_2 instance in disposable, calls its d on onDestroy and replaces it with what i_2.f
 * returns on onRestartDisposable.
 */
package id.galtavan.android.feature.dataOrder.main

import a8.i_2
import b7.a_2
import id.galtavan.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {

    private var disposable = a_2()
    private val appSession = AppSession()

    override fun onDestroy() {
        disposable.d()
    }

    override fun onRestartDisposable() {
        disposable = i_2.f(disposable)
    }
}
