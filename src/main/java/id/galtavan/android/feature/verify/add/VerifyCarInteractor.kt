/*
 * Runs the two network calls for the verification screen and passes their results to the
 * presenter. Each call reads the token from AppSession and gets an observable from the given rest
 * model. It then attaches an observer whose callbacks go to output, and adds that observer to
 * disposable so onDestroy and onRestartDisposable reach it. Both calls turn failures into a code
 * and a text in the same way.
 */
package id.galtavan.android.feature.verify.add

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.verify.VerifyRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class VerifyCarInteractor(presenter: VerifyCarPresenter) : VerifyCarContract.Interactor {
    /**
     * Collects every observer added by the two calls; d() is called on it in onDestroy and
     * onRestartDisposable.
     */
    private var disposable = CompositeDisposable()
    var output : VerifyCarPresenter
    private val appSession = AppSession()

    init {
        this.output = presenter
    }

    override fun callVerifyAPI(context: Context, restModel: VerifyRestModel, kode: String, imagePath: String?) {
        val token = appSession.getToken(context)
        // token!! throws if AppSession holds no token, before any request is built.
        val observable = restModel.add(token!!, kode, imagePath)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(t: Throwable) {
                t.printStackTrace()

                // Defaults for any failure. A RestException supplies its own errorCode and keeps
                // the default text when it has no message. Any other Throwable keeps code 999 and
                // uses its message, which becomes the text "null" when absent.
                var code = 999
                var msg = "There is an error"
                if (t is RestException) {
                    code = t.errorCode
                    msg = t.message ?: msg
                }else{
                    msg = t.message.toString()
                }

                output.onFailedAPI(code, msg)
            }

            override fun onNext(t: Message) {
                // Only the server's message text is passed on; the presenter treats any emission
                // as a successful submit.
                output.onSuccessAddProduct(t.message)
            }

            override fun onComplete() {}
        }
        observable.subscribe(observer)
        // Registering the observer in disposable ties it to onDestroy and onRestartDisposable.
        disposable.add(observer)
    }

    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val token = appSession.getToken(context)
        val observable = restModel.getType(token!!)
        val observer = object : DisposableObserver<List<Type>>() {
            override fun onError(t: Throwable) {
                t.printStackTrace()

                var code = 999
                var msg = "There is an error"
                if (t is RestException) {
                    code = t.errorCode
                    msg = t.message ?: msg
                }else{
                    msg = t.message.toString()
                }

                output.onFailedAPI(code, msg)
            }

            override fun onNext(t: List<Type>) {
                // The list goes to the presenter unchanged; an empty list is handled there with a
                // No Data message.
                output.onSuccessGetType(t)
            }

            override fun onComplete() {}
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    /**
     * Reached through the presenter's onDestroy, which the activity calls in its own onDestroy.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
