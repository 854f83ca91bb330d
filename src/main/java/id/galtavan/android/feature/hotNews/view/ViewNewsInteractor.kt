/*
 * Keeps one disposable for the news screen. onRestartDisposable replaces it with what renew()
 * returns for the old one, and onDestroy calls dispose on whichever instance is current.
 */
package id.galtavan.android.feature.hotNews.view

import id.galtavan.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew

class ViewNewsInteractor(var output: ViewNewsContract.InteractorOutput?) : ViewNewsContract.Interactor {

    private val appSession = AppSession()

    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
