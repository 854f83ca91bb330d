/*
 * Fetches the store list over REST using the session token and turns the outcome into
 * InteractorOutput calls. callGetsAPI builds an observable from StoreRestModel.gets and an
 * observer that forwards each emitted list to onSuccessGets. The observer maps any error to a code
 * and a message for onFailedAPI, and is then also handed to `disposable`, which onDestroy and
 * onRestartDisposable act on. Every result goes through the nullable output, so setting output to
 * null silences later callbacks.
 */
package id.galtavan.android.feature.food.store.list

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class ListInteractor(var output: ListContract.InteractorOutput?) : ListContract.Interactor {

    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }


    override fun callGetsAPI(
        context: Context,
        restModel: StoreRestModel,
        feature: String,
        identity: String
    ) {
        val token = appSession.getToken(context)
        val observable = restModel.gets(token!!, feature, identity)
        val observer = object : DisposableObserver<List<Store>>() {
            override fun onComplete() {}

            override fun onNext(response: List<Store>) {
                output?.onSuccessGets(response)
            }

            // A RestException keeps its own code, with "There is an error" when it has no message.
            // Any other throwable gets code 999 and its message as text, which is the string
            // "null" when the message is null.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val msg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    msg = e.message.toString()
                }

                output?.onFailedAPI(errorCode, msg)

            }
        }

        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
