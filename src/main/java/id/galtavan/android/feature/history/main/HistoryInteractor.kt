/*
 * Keeps a CompositeDisposable for this screen. onRestartDisposable replaces the field with
 * whatever DisposableUtils returns, and onDestroy disposes the instance currently held.
 */
package id.galtavan.android.feature.history.main

import io.reactivex.disposables.CompositeDisposable

import id.galtavan.android.utils.renew

import id.galtavan.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
