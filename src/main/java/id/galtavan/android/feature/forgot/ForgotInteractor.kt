/*
 * Sends the reset request and turns its outcome into output callbacks. A reply passes its message,
 * or an empty string if it has none. An error passes the RestException's code, or 999 for any
 * other failure. Each observer is kept in one CompositeDisposable, which onDestroy clears.
 */
package id.galtavan.android.feature.forgot

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * output is a nullable var. While it is null, results and errors are dropped.
 */
class ForgotInteractor(var output: ForgotContract.InteractorOutput?) : ForgotContract.Interactor {

    private var disposable = CompositeDisposable()

    override fun callForgotAPI(context: Context, restModel: UserRestModel, email: String, phone: String) {
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(t: Message) {
                output?.onSuccessAPI(t.message ?: "")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    // A RestException keeps its own code and falls back to a fixed text when it
                    // has no message.
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    // A null message from any other error becomes the text "null".
                    output?.onFailedAPI(999, e.message.toString())
                }
            }

            override fun onComplete() {}
        }
        restModel.forgotPassword(email, phone).subscribe(observer)
        // Unlike dispose, clear() in onDestroy disposes these observers but leaves the container
        // able to take later calls.
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.clear()
    }
}
