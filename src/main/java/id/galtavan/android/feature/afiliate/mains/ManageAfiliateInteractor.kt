/*
 * Keeps a container for background work and a session object; onRestartDisposable swaps the
 * container for the result of renew(), and onDestroy calls dispose() on the current one.
 */
package id.galtavan.android.feature.afiliate.mains

import id.galtavan.android.utils.renew

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.AppSession

class ManageAfiliateInteractor(var output: ManageAfiliateContract.InteractorOutput)
    : ManageAfiliateContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
