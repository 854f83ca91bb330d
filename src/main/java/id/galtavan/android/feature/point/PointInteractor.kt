/*
 * Sends the save-location request and relays the outcome to an InteractorOutput. The session token
 * is read from AppSession. Each request's observer goes into a CompositeDisposable, so onDestroy
 * cancels any request still running. onRestartDisposable swaps in a fresh container, because a
 * disposed one also disposes anything added to it later.
 */
package id.galtavan.android.feature.point

import id.galtavan.android.utils.renew
import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class PointInteractor(
                       var output: PointContract.InteractorOutput?) :
    PointContract.Interactor {

    private val appSession = AppSession()
    /**
     * A var because renew returns a new instance rather than resetting this one.
     */
    private var disposable = CompositeDisposable()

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

    override fun callSaveAPI(
        context: Context,
        model: StoreRestModel,
        loc: String,
        lat: String,
        lng: String,
    ) {
        val token = appSession.getToken(context)
        // The observer is subscribed inside also, and the same instance is then added to the
        // composite, so disposing the composite cancels the request.
        disposable.add(object : DisposableObserver<Message>() {
            override fun onNext(t: Message) {
                // When output is null, results are dropped.
                output?.let {
                    it.onSuccessSave(t.message)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Defaults to 999 and a generic text. A RestException supplies its own errorCode
                // and message. Any other error keeps 999 and uses its message text, so a null
                // message becomes the string "null".
                var code = 999
                var message = "There is an error"

                e.run {
                    if (this is RestException) {
                        code = this.errorCode
                        message = this.message ?: "There is an error"
                    } else {
                        message = "${this.message}"
                    }
                }
                output?.let {
                    it.onFailedAPI(code, message)
                }
            }

            override fun onComplete() {
            }
        }.also {
            model.saveLocation(token!!, loc,lat,lng).subscribe(it)
        })
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
