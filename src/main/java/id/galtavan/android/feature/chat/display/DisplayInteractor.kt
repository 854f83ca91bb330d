/*
 * Gives the display presenter the stored token, level and package, read through an AppSession. It
 * also keeps one disposable holder: onRestartDisposable replaces it with whatever renew() returns
 * for the current instance, and onDestroy calls dispose() on whichever instance is held at that moment.
 */
package id.galtavan.android.feature.chat.display

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.AppSession

class DisplayInteractor(var output: DisplayContract.InteractorOutput?) :
    DisplayContract.Interactor {

    private val appSession: AppSession = AppSession()

    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }
}
