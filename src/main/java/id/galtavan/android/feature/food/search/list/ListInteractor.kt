/*
 * Runs the store search request with the session token and passes the outcome to the output: a
 * list goes to onSuccessGets, and a code with a message goes to onFailedAPI. Each observer is kept
 * in the disposable field, so onDestroy can release them together. AppSession also supplies the
 * token and the user's package when asked.
 */
package id.galtavan.android.feature.food.search.list

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * If output is null, results and errors are dropped without notice.
 */
class ListInteractor(var output: ListContract.InteractorOutput?): ListContract.Interactor {

    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetsAPI(context: Context, restModel: StoreRestModel, search: String, feature: String) {
        val token = appSession.getToken(context)

        // With no session token, the !! throws here before any request is made.
        val observable = restModel.searchResto(token!!, search, feature)
        val observer = object : DisposableObserver<MutableList<Store>>() {
            override fun onComplete() {}
            override fun onError(e: Throwable) {
                e.printStackTrace()

                // Defaults for errors: a RestException supplies its own code and message. Any
                // other error keeps 999 and uses its own message, which becomes the text "null"
                // when absent.
                var code: Int = 999
                var message: String = "There is an error"
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                }

                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: MutableList<Store>) {
                output?.onSuccessGets(response)
            }
        }
        // subscribe, then keep the observer so it is disposed with the others
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserPaket(context: Context): String? {
        // The presenter compares this value with "1" to set its premium flag.
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
