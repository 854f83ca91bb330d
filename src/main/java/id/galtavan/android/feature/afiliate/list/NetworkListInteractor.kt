/*
 * Fetches the Network list, either all entries or only those matching a search term, using the
 * session token stored in AppSession. Both calls build an observer whose onNext and onError
 * forward to the output, and the output field may be null. Each call then passes the observer to
 * the REST model's call and also hands it to the shared disposable field. onRestartDisposable and
 * onDestroy act on that same field.
 */
package id.galtavan.android.feature.afiliate.list

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.network.Network
import id.galtavan.android.models.network.NetworkRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.observers.DisposableObserver

class NetworkListInteractor(var output: NetworkListContract.InteractorOutput?) : NetworkListContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDataAPI(context: Context, restModel: NetworkRestModel) {
        // The token is unwrapped with !! later on, so a missing stored token throws before any
        // request starts.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Network>>() {

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Failures that are not RestException are reported with code 999 and their raw
                // message; a null message there becomes the text "null". A RestException keeps its
                // own errorCode, and its null message falls back to the fixed text below.
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Network>) {
                // Each emitted list goes to onSuccessGetData. onComplete adds nothing.
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {

            }
        }
        restModel.gets(token!!).subscribe(observer)
        disposable.add(observer)
    }

    override fun callSearchAPI(context: Context, restModel: NetworkRestModel, search: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Network>>() {

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Network>) {
                // Search results use the same onSuccessGetData path as a full load, so the output
                // cannot tell the two apart.
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {

            }
        }
        restModel.search(token!!, search).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // The field is replaced with renew()'s result, so later calls hand their observers to the
        // new value.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
