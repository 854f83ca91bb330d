/*
 * Sends the PIN change request with the stored session token and turns its outcome into
 * InteractorOutput callbacks. Each subscription is kept in one composite, which
 * onRestartDisposable replaces and onDestroy disposes.
 */
package id.galtavan.android.feature.setting.pin

import id.galtavan.android.utils.renew
import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class PinInteractor(output: PinContract.InteractorOutput?) : PinContract.Interactor {

    var output: PinContract.InteractorOutput? = output
    private var disposable: CompositeDisposable = CompositeDisposable()

    private val appSession = AppSession()
    override fun callUpdateAPI(
        context: Context,
        model: UserRestModel,
        lama: String,
        baru: String
    ) {
        val token = appSession.getToken(context)
        disposable.add(model.changePin(token!!, lama, baru).subscribeWith(object : DisposableObserver<Message>() {
            override fun onNext(value: Message) {
                output?.onSuccessAPI(value.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors other than RestException get code 999, the same code the presenter uses
                // for validation, so the view only toasts them. A RestException keeps its own
                // code, which may send the view to login, maintenance or update.
                var code = 999
                var msg = e.message.toString()
                if (e is RestException) {
                    msg = e.message ?: "There is an error"
                    code = e.errorCode
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onComplete() {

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
