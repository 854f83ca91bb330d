/*
 * Sends one order request through RxJava and reports the outcome to output. Every subscription
 * goes into one CompositeDisposable, so onDestroy cancels any order still running. output is
 * nullable, and results are dropped while it is null.
 */
package id.galtavan.android.feature.pulsaPpob.order

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class OrderInteractor(var output: OrderContract.InteractorOutput?) : OrderContract.Interactor {

    private val disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callOrderAPI(context: Context, restModel: PulsaPpobRestModel, sku: String, customerNo: String) {
        // With no stored token, the request is still sent with an empty one.
        val token = appSession.getToken(context) ?: ""
        disposable.add(restModel.order(token, sku, customerNo).subscribeWith(object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                // A reply without a message reports an empty string.
                output?.onSuccessOrder(response.message ?: "")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its own code; any other error becomes 999 with its message
                // text.
                if (e is RestException) output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                else output?.onFailedAPI(999, e.message.toString())
            }

            override fun onComplete() {}
        }))
    }

    override fun onDestroy() {
        // Once disposed, the CompositeDisposable disposes anything added later, so a later order
        // would be cancelled at once.
        disposable.dispose()
    }
}
