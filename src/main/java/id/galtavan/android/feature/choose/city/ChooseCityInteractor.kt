/*
 * Fetches the full city list or search results from CityRestModel using the session token, and
 * reports each result to output. Both calls build an observer that passes each received list to
 * onSuccessGetData. The observer turns errors into a code and a message for onFailedAPI. Each
 * observer is registered in disposable, which is how onRestartDisposable and onDestroy reach
 * outstanding requests. Because onRestartDisposable replaces the container, requests started after
 * it register with the new one.
 */
package id.galtavan.android.feature.choose.city

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.city.City
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class ChooseCityInteractor(var output: ChooseCityContract.InteractorOutput?) : ChooseCityContract.Interactor {
    /**
     * This is a var because onRestartDisposable swaps in a new instance.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDataAPI(context: Context, restModel: CityRestModel) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<City>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(response: List<City>) {
                        // output is nullable, and when it is null every result is dropped without
                        // notice.
                        output?.onSuccessGetData(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val msg: String
                        val code: Int
                        if (e is RestException) {
                            // A RestException keeps its errorCode, and a null message becomes a
                            // generic text.
                            msg = e.message ?: "There is an error"
                            code = e.errorCode
                        } else {
                            // A null message becomes the text "null" here, because toString on
                            // null returns that string.
                            msg = e.message.toString()
                            code = 999
                        }
                        output?.onFailedAPI(code, msg)
                    }
                }
        restModel.gets(token!!).subscribe(observer)
        // Registering the observer after starting the request is what lets onRestartDisposable and
        // onDestroy act on it.
        disposable.add(observer)
    }

    override fun callSearchAPI(context: Context, restModel: CityRestModel, search: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<City>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(response: List<City>) {
                        output?.onSuccessGetData(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val msg: String
                        val code: Int
                        if (e is RestException) {
                            msg = e.message ?: "There is an error"
                            code = e.errorCode
                        } else {
                            msg = e.message.toString()
                            code = 999
                        }
                        output?.onFailedAPI(code, msg)
                    }
                }
        // The only difference from callGetDataAPI is that this request carries the search text.
        restModel.search(token!!, search).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Drop pending requests and start with a fresh container
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // Unlike onRestartDisposable, this leaves the container in place without making a new one.
        disposable.dispose()
    }

}
