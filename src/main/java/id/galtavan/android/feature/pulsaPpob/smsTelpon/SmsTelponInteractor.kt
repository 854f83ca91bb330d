/*
 * Runs the prefix search on the given rest model with the saved session token and passes the
 * result to the output. Each emitted list goes to onSuccessPrefix, and any error becomes an
 * onFailedAPI call with a code and message. Each observer is also added to the disposable holder
 * after subscribing. The holder is replaced in onRestartDisposable and acted on in onDestroy.
 * output is nullable, so results that arrive after it is set to null are dropped.
 */
package id.galtavan.android.feature.pulsaPpob.smsTelpon

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.observers.DisposableObserver

class SmsTelponInteractor(var output: SmsTelponContract.InteractorOutput?) : SmsTelponContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callPrefixAPI(context: Context, restModel: PulsaPpobRestModel, jenis : String, search : String) {

        // A saved token is required: if getToken returns null, the !! below throws before any
        // request is made.
        val token = appSession.getToken(context)

        val observable = restModel.searchPrefix(token!!, jenis, search)
        val observer = object : DisposableObserver<MutableList<PulsaPpob>>() {
            override fun onNext(response: MutableList<PulsaPpob>) {
                output?.onSuccessPrefix(response)
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its own code and falls back to "There is an error" when it
                // has no message. Any other error gets code 999 and its message text, so a null
                // message becomes the string "null".
                var code = 999
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                }

                output?.onFailedAPI(code,message)
            }
        }
        // subscribe, then keep the subscription so it can be disposed later
        observable.subscribe(observer)
        disposable.add(observer)

    }

    /**
     * Observers added after this call go into the holder returned by renew.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
