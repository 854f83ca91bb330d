/*
 * Keeps a container for background work and a session object; onRestartDisposable swaps the
 * container for the result of i_2.f, and onDestroy calls d() on the current one.
 */
package id.galtavan.android.feature.afiliate.mains

import id.galtavan.android.utils.renew

import io.reactivex.disposables.CompositeDisposable as a_2

import id.galtavan.android.utils.AppSession

class ManageAfiliateInteractor(var output: ManageAfiliateContract.InteractorOutput)
    : ManageAfiliateContract.Interactor {
    private var disposable = a_2()
    private val appSession = AppSession()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
