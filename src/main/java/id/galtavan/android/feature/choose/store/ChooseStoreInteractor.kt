/*
 * Fetches the store list from the rest model with the session token, then passes the list or a
 * failure code and message to the output. Each request's subscription goes into a shared
 * CompositeDisposable. onDestroy disposes it, and onRestartDisposable replaces it through renew so
 * later requests can be tracked again. Errors become a code and message: a RestException gives its
 * own code, and anything else keeps 999.
 */
package id.galtavan.android.feature.choose.store

import android.annotation.SuppressLint
import android.content.Context

import id.galtavan.android.utils.renew

import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class ChooseStoreInteractor(
    var output: ChooseStoreContract.InteractorOutput?
) : ChooseStoreContract.Interactor {

    private val appSession = AppSession()
    @SuppressLint("CheckResult")
    override fun callGetsAPI(context: Context, restModel: StoreRestModel) {
        // The token is read from the session storage through the given context.
        val token = appSession.getToken(context)


        // Kept in the shared container so that onDestroy can cancel a request that is still
        // running.
        disposable.add(
            restModel.gets(token!!, "", "")
                .subscribeWith(object : DisposableObserver<List<Store>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Store>) {
                        // Each list that is emitted goes to the output; completion itself reports
                        // nothing.
                        output?.onSuccessGets(response)
                    }

                    override fun onError(e: Throwable) {
                        var message = ""
                        // The default code, kept for any error that is not a RestException.
                        var code = 999

                        e.printStackTrace()

                        when (e) {
                            is RestException -> {
                                // A RestException with no message gets a generic text in its
                                // place.
                                message = e.message ?: "There is an error"
                                code = e.errorCode
                            }
                            else -> {
                                // toString on a null message gives the text "null" instead of
                                // failing.
                                message = e.message.toString()
                            }
                        }
                        output?.onFailedAPI(code, message)
                    }
                })
        )
    }

    /**
     * It is a var because onRestartDisposable swaps in a new container; a disposed
     * CompositeDisposable at once disposes anything added to it later.
     */
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
