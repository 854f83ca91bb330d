/*
 * Keeps one disposable for the news screen. onRestartDisposable replaces it with what i_2.f
 * returns for the old one, and onDestroy calls d on whichever instance is current.
 */
package id.galtavan.android.feature.hotNews.view

import id.galtavan.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable as a_2

import id.galtavan.android.utils.renew

class ViewNewsInteractor(var output: ViewNewsContract.InteractorOutput?) : ViewNewsContract.Interactor {

    private val appSession = AppSession()

    private var disposable = a_2()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
