/*
 * Runs the prefix search request with RxJava and forwards each result list, or a failure code and
 * message, to the output. Every subscription is kept in one CompositeDisposable. onDestroy
 * disposes that container, and onRestartDisposable replaces it so later calls can subscribe again.
 */
package id.galtavan.android.feature.pulsaPpob.pulsa

import android.content.Context

import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import id.galtavan.android.utils.renew

class PulsaInteractor : PulsaContract.Interactor {

    var output: PulsaContract.InteractorOutput? = null
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    constructor(output: PulsaContract.InteractorOutput?) {
        this.output = output
    }

    /**
     * The session token, the jenis value and the search text are all passed to searchPrefix. Each
     * call adds a new subscription to the shared container.
     */
    override fun callPrefixAPI(context: Context, restModel: PulsaPpobRestModel, jenis: String, search: String) {
        val token = appSession.getToken(context)
        disposable.add(restModel.searchPrefix(token!!, jenis, search).subscribeWith(object : DisposableObserver<List<PulsaPpob>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val message: String
                val errorCode: Int
                // A RestException keeps its own error code. Any other throwable is reported with
                // code 999, and when it has no message, toString turns the null into the text
                // "null".
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }

            // Every list the request emits is forwarded, so the output may be called more than
            // once per request.
            override fun onNext(response: List<PulsaPpob>) {
                output?.onSuccessPrefix(response)
            }
        }))
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added to it later, so the
     * container must be replaced before new calls can be subscribed.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
