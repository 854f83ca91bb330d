/*
 * Sends a location save request and reports its result to the output. Each request's observer is
 * added to a shared CompositeDisposable so onDestroy can cancel pending calls. onRestartDisposable
 * replaces that composite with the result of renew. A disposed composite disposes anything added
 * to it, so a save after onDestroy needs that call first. The other methods read values from the
 * session.
 */
package id.galtavan.android.feature.location.pickup

import id.galtavan.android.utils.renew
import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

class LocationInteractor(var output: LocationContract.InteractorOutput?) : LocationContract.Interactor {
    private var appSession = AppSession()
    private var disposable = io.reactivex.disposables.CompositeDisposable()

    override fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String) {
        // Requires a stored token; without one this throws before any request is made.
        val token = appSession.getToken(context)!!

        val disposable = this.disposable
        val observeGuestAPI: Observable<Message> = model.saveLocation(
            token,
            location,
            latitude,
            longitude
        )
        val observeGuestKTP = object : DisposableObserver<Message>() {
            override fun onComplete() {

            }

            override fun onNext(response: Message) {
                output?.onSuccessSave(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var error = ""
                // 999 is kept for errors that are not RestException; e.g. an IOException with no
                // message yields code 999 and the text "null".
                var code = 999

                when (e) {
                    is RestException -> {
                        code = e.errorCode
                        error = e.message ?: "There is an error"
                    }
                    else -> {
                        error = e.message.toString()
                    }
                }

                output?.onFailedAPI(code, error)
            }
        }
        observeGuestAPI.subscribe(observeGuestKTP)
        // Added after subscribing so onDestroy disposes this observer and drops a pending
        // response.
        disposable.add(observeGuestKTP)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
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

    override fun onDestroy() {
        /**
         * unsubscribe disposable from interactor
         */
        disposable.dispose()
    }
}
