/*
 * Runs a token search with the session token and reports back to the nullable output: a result
 * list goes to onSuccessPrefix, while any error goes to onFailedAPI as a code and message. The
 * request is handed to the disposable field, which onRestartDisposable renews and onDestroy
 * disposes.
 */
package id.galtavan.android.feature.pulsaPpob.tokenPln

import android.content.Context
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class TokenPlnInteractor(var output : TokenPlnContract.InteractorOutput?):TokenPlnContract.Interactor {

    private var disposable : CompositeDisposable = CompositeDisposable()
    private val appSession : AppSession = AppSession()

    override fun callPrefixAPI(
        context: Context,
        restModel: PulsaPpobRestModel,
        jenis: String,
        search: String
    ) {
        // The !! throws before any request is made if the session holds no token.
        val token = appSession.getToken(context)

        disposable.add(restModel.searchToken(token!!, jenis, search)
            .subscribeWith(object : DisposableObserver<List<PulsaPpob>>() {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Errors that are not RestException always report 999.
                    var errorCode = 999
                    var errorMessage = ""

                    if (e is RestException) {
                        errorCode = e.errorCode
                        // A RestException with a null message is reported as "There is an error".
                        errorMessage = if (e.message != null) {
                            e.message.toString()
                        } else
                            "There is an error"
                    } else {
                        // A null message here becomes the text "null".
                        errorMessage = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, errorMessage)
                }

                override fun onNext(response: List<PulsaPpob>) {
                    // The list is passed on unchanged, even when empty.
                    output?.onSuccessPrefix(response)
                }
            }))
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
