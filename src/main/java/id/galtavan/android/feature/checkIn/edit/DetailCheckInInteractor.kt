/*
 * Sends the check-in request for an invoice code with the session token and current coordinates,
 * then reports the outcome to its output. Each subscription is held in a CompositeDisposable so
 * that it can be cancelled when the screen is destroyed.
 */
package id.galtavan.android.feature.checkIn.edit

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class DetailCheckInInteractor(output: DetailCheckInContract.InteractorOutput): DetailCheckInContract.Interactor {

    var output: DetailCheckInContract.InteractorOutput? = output
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callEditProductAPI(context: Context, model: CheckInRestModel, code: String, latitude: String, longitude: String) {
        // A stored token is required, because the !! below throws if the session holds none.
        val token = appSession.getToken(context)

        disposable.add(model.add(token!!, code, latitude, longitude).subscribeWith(object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessEditProduct(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors that are not RestException get code 999, and a null message becomes the
                // text "null" through toString.
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }
            override fun onComplete() {

            }
        }))
    }

    override fun onRestartDisposable() {
        // A disposed CompositeDisposable disposes anything added later at once, so a fresh one is
        // created to allow new requests.
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun getUserPaket(context: Context): String = appSession.getPackage(context).orEmpty()


    override fun onDestroy() {
        // The container is not replaced here, so any request started afterwards is cancelled
        // immediately.
        disposable.dispose()
    }

}
