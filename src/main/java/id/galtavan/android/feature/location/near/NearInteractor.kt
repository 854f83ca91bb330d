/*
 * Fetches tracking records for a given type through TrackingRestModel, using the session token,
 * and reports each outcome to the output callback. Each request's observer goes into one shared
 * CompositeDisposable, which onDestroy disposes. onRestartDisposable swaps in the container
 * returned by renew. Session getters simply forward to AppSession.
 */
package id.galtavan.android.feature.location.near

import android.content.Context
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.models.tracking.TrackingRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable, and every callback goes through ?., so results are dropped when it is null.
 */
class NearInteractor(var output: NearContract.InteractorOutput?) : NearContract.Interactor {
    private val appSession: AppSession = AppSession()
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun callGetDataAPI(context: Context, restModel: TrackingRestModel, type: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onComplete() {}
            override fun onNext(response: List<Tracking>) {
                output?.onSuccessGetData(response)
            }
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException supplies its own code, falling back to "There is an error" if it
                // has no message. Any other error keeps code 999. An exception whose message is
                // null yields the text "null" via toString.
                var errorCode = 999
                val errorMessage: String = when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        e.message ?: "There is an error"
                    }
                    else -> e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }
        }
        restModel.getTrack(token!!, type).subscribe(observer)
        // Registering the observer lets onDestroy cancel a request that is still in flight.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Later requests are added to whatever renew returns, not to the old container.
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
        // A disposed CompositeDisposable immediately disposes anything added to it afterwards.
        // Further callGetDataAPI calls are cancelled unless onRestartDisposable runs first.
        disposable.dispose()
    }
}
