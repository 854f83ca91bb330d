/*
 * Performs the screen's network calls using the session token and turns each outcome into a call
 * on output, which gets either the response or an error code and message. Every observer is also
 * passed to disposable, which onDestroy and onRestartDisposable act on.
 */
package id.galtavan.android.feature.book.send.main

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.book.Weight
import id.galtavan.android.models.discount.DiscountRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class MainInteractor : MainContract.Interactor{
    /**
     * Set by the constructor; results are delivered with safe calls, so a null output drops them.
     */
    var output: MainContract.InteractorOutput? = null
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    constructor(output: MainContract.InteractorOutput?) {
        this.output = output
    }

    override fun callAddAPI(context: Context, model: DiscountRestModel, code: String, desc: String, jenis: String, nominal: String) {

        // A null token throws at the !! below before any request is built, so both calls need a
        // stored session.
        var token = appSession.getToken(context)

        val request = model.add(
            token!!,
            code,
            desc,
            jenis,
            nominal
        )
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {
            }

            override fun onNext(response: Message) {
                output?.onSuccessAdd(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Other errors report code 999 with their message, and a null message becomes the
                // text "null" through toString. A RestException keeps its own code and gets the
                // fallback text when its message is null; for example, errorCode 5 with message
                // "x" reaches onFailedAPI as (5, "x").
                var errorCode = 999
                var message = e.message.toString()

                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        request.subscribe(observer)
        // Registered with disposable so that onDestroy and onRestartDisposable reach this observer
        // too.
        disposable.add(observer)
    }
    override fun callGetWeightAPI(context: Context, restModel: BookRestModel) {

        var token = appSession.getToken(context)

        val request = restModel.getWeight(
            token!!
        )
        val observer = object : DisposableObserver<List<Weight>>() {
            override fun onComplete() {
            }

            override fun onNext(response: List<Weight>) {
                output?.onSuccessGetWeight(response.toMutableList())
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Same error mapping as in callAddAPI.
                var errorCode = 999
                var message = e.message.toString()

                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        request.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Disposes the current subscriptions and replaces [disposable] with a fresh container.
     */
    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    /**
     * Disposes all running subscriptions.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
