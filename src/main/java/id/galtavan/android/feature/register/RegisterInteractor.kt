/*
 * Runs the sign-up network requests and turns their results into InteractorOutput callbacks. Each
 * request subscribes with a DisposableObserver that is added to one shared CompositeDisposable, so
 * onDestroy cancels every pending request at once. Both requests map errors the same way: a
 * RestException keeps its errorCode, and any other throwable becomes code 999.
 */
package id.galtavan.android.feature.register

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.models.city.City
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import io.reactivex.observers.DisposableObserver
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew

/**
 * output is nullable and every callback uses a safe call, so setting it to null silences results
 * without cancelling requests.
 */
class RegisterInteractor(var output: RegisterContract.InteractorOutput?) : RegisterContract.Interactor {
    private var disposable = CompositeDisposable()

    override fun callGetAreaAPI(context: Context, restModel: CityRestModel) {
        disposable.add(restModel.getArea()
            .subscribeWith(object: DisposableObserver<List<City>>(){
                // Logs the stack trace, then reports the failure. For non-REST errors the message
                // is the Kotlin string form of e.message, which is the text null when the
                // exception carries no message.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val code: Int
                    val msg: String
                    if (e is RestException) {
                        code = e.errorCode
                        msg = e.message ?: "There is an error"
                    } else {
                        code = 999
                        msg = e.message.toString()
                    }
                    output?.onFailedAPI(code, msg)
                }

                // The area list is passed on whole, even when it is empty; the presenter decides
                // how to handle an empty list.
                override fun onNext(response: List<City>) {
                    output?.onSuccessGetArea(response)
                }

                override fun onComplete() { }
            })
        )
    }

    override fun callRegisterAPI(context: Context, restModel: UserRestModel, name: String, username: String, email: String, phone: String, address: String, nik: String, ahliwaris: String, reff: String, password: String, idArea: String) {
        disposable.add(restModel.registeruser(name, username, email, phone, address, nik, ahliwaris, reff, password, idArea)
            .subscribeWith(object: DisposableObserver<Message>(){
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val code: Int
                    val msg: String
                    if (e is RestException) {
                        code = e.errorCode
                        // A null or empty REST message falls back to a fixed text here, while the
                        // area call only falls back on null.
                        msg = if (e.message.isNullOrEmpty()) "Terjadi kesalahan" else e.message.toString()
                    } else {
                        code = 999
                        msg = e.message.toString()
                    }
                    output?.onFailedAPI(code, msg)
                }

                override fun onNext(response: Message) {
                    // A null message in the response is passed on as an empty string.
                    output?.onSuccessAPI(response.message ?: "")
                }

                override fun onComplete() { }
            })
        )
    }

    /**
     * Replaces the container with whatever renew returns, so requests made after this call are
     * added to that one.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    /**
     * After dispose, a CompositeDisposable disposes anything added to it straight away, so
     * requests made after onDestroy never deliver results.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
