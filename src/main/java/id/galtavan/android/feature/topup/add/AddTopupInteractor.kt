/*
 * Performs the two network calls of the top-up screen. Each call reads the saved token, subscribes
 * an observer to the rest model's request and registers that observer in disposable. Each observer
 * forwards emitted lists to output and turns errors into onFailedAPI codes. onDestroy ends
 * everything registered in disposable, and onRestartDisposable replaces it.
 */
package id.galtavan.android.feature.topup.add

import android.content.Context

import id.galtavan.android.utils.renew

import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.topup.Topup
import id.galtavan.android.models.topup.TopupRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class AddTopupInteractor(var output: AddTopupContract.InteractorOutput?) :
    AddTopupContract.Interactor {
    /**
     * Collects the observer of every request started here, so onDestroy can act on all of them
     * together.
     */
    private var disposable = io.reactivex.disposables.CompositeDisposable()
    private val appSession = AppSession()

    override fun callAddTopupAPI(
        context: Context,
        restModel: TopupRestModel,
        nominal: String
    ) {
        // Requires a saved token: a null token throws here, before any request is made.
        val auth = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Topup>>() {
            override fun onNext(t: List<Topup>) {
                output?.onSuccessAddTopup(t)
            }

            override fun onComplete() {
            }

            // A RestException keeps its errorCode, and its message or "There is an error" if it
            // has none. Any other error gets code 999 and its message as text, which can be
            // "null".
            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    output?.onFailedAPI(999, e.message.toString())
                }

            }
        }
        // The observer is subscribed first and then registered, so it is covered by onDestroy.
        restModel.addTopup(auth,  nominal).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetPriceAPI(
        context: Context,
        restModel: PriceRestModel,
        total: Double
    ) {
        val auth = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Price>>() {
            override fun onNext(t: List<Price>) {
                output?.onSuccessGetPrice(t)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    output?.onFailedAPI(999, e.message.toString())
                }
            }
        }
        restModel.gets(auth, total).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Replaces the container with the result of textHelper applied to the current one.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
