/*
 * Reads the session token, level and package through AppSession. It sends the delivery location
 * save request and reports the outcome to output. callSaveAPI subscribes an observer to the
 * request built by StoreRestModel and keeps it in a CompositeDisposable, so onDestroy can dispose
 * it and stop further callbacks. A disposed CompositeDisposable disposes anything added
 * afterwards. onRestartDisposable therefore swaps in disposable.renew() as the container.
 */
package id.galtavan.android.feature.location.delivery

import id.galtavan.android.utils.renew

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable, so callbacks are silently dropped whenever it is null.
 */
class DeliveryInteractor(var output: DeliveryContract.InteractorOutput?) :
    DeliveryContract.Interactor {

    private var appSession = AppSession()
    private var disposable = io.reactivex.disposables.CompositeDisposable()

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }


    override fun callSaveAPI(
        context: Context,
        model: StoreRestModel,
        location: String,
        latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors become a code and a message. A RestException gives its own errorCode, and
                // its message, or a fallback text when that is null. Any other throwable gets 999,
                // and its message text becomes the string "null" when the throwable has none.
                var message = e.message.toString()
                var code = 999
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            // Success is reported only from onNext.
            override fun onComplete() {

            }

            override fun onNext(response: Message) {
                output?.onSuccessSave(response.message)
            }
        }
        // When the session has no token, token!! throws before anything is subscribed.
        model.saveLocation(token!!, location, latitude, longitude).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
