/*
 * Keeps a CompositeDisposable instance in disposable, calls its dispose on onDestroy and replaces it with what renew()
 * returns on onRestartDisposable.
 */
package id.galtavan.android.feature.dataOrder.main

import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }
}
