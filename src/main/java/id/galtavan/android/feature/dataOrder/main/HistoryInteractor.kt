/*
 * Keeps an a_2 instance in disposable, calls its d on onDestroy and replaces it with what i_2.f
 * returns on onRestartDisposable.
 */
package id.galtavan.android.feature.dataOrder.main

import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable as a_2
import id.galtavan.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {

    private var disposable = a_2()
    private val appSession = AppSession()

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }
}
