/*
 * Runs the save-location request for the send-from screen and forwards its outcome to an optional
 * output. Session values come from AppSession. callSaveAPI subscribes an observer to the model's
 * saveLocation stream and adds it to a CompositeDisposable, so onDestroy can cancel the request. A
 * disposed CompositeDisposable disposes anything added to it later, so after onDestroy,
 * onRestartDisposable has to swap in the value returned by renew before new calls are tracked.
 */
package id.galtavan.android.feature.location.sendFrom

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class SendFromInteractor internal constructor(output: SendFromContract.InteractorOutput?) :
    SendFromContract.Interactor {

    private val appSession = AppSession()
    private var disposable : CompositeDisposable = CompositeDisposable()
    /**
     * Nullable: with no output set, results and errors are dropped silently.
     */
    var output : SendFromContract.InteractorOutput? = null


    init {this.output = output}

    override fun onDestroy() {
        this.disposable.dispose()
    }

    override fun onRestartDisposable() {
        this.disposable = disposable.renew()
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

    override fun callSaveAPI(
        context: Context,
        model: StoreRestModel,
        location: String,
        latitude: String,
        longitude: String
    ) {
        val token = this.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors that are not REST errors use code 999 and the throwable's message, and a
                // null message becomes the text "null".
                var errorCode = 999
                var errorMessage = e.message.toString()

                // A RestException supplies its own code and falls back to a fixed text when its
                // message is null.
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }

            override fun onNext(response: Message) {
                output?.onSuccessSave(response.message)
            }
        }
        // A null token makes the !! throw NullPointerException before any request is made.
        model.saveLocation(token!!, location,latitude,longitude).subscribe(observer)
        // Tracking the observer lets onDestroy cancel a request that is still in flight.
        this.disposable.add(observer)
    }
}
