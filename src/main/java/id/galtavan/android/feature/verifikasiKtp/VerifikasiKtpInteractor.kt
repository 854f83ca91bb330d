/*
 * Runs the three network calls of the KTP verification screen through PermitRestModel and reports
 * each outcome to the output. Each call reads the session token and subscribes an anonymous
 * DisposableObserver. That observer forwards the emitted value to a success callback, or maps any
 * error to a code and message for onFailedAPI. Every observer is then added to one shared
 * CompositeDisposable. onDestroy disposes that composite, and onRestartDisposable swaps in
 * whatever renew returns.
 */
package id.galtavan.android.feature.verifikasiKtp

import id.galtavan.android.utils.renew
import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.models.permit.Permit
import id.galtavan.android.models.permit.PermitRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class VerifikasiKtpInteractor(var output: VerifikasiKtpContract.InteractorOutput?) : VerifikasiKtpContract.Interactor {
    /**
     * Shared by all three calls. It is a var so onRestartDisposable can replace it.
     */
    private var disposable = io.reactivex.disposables.CompositeDisposable()
    private val appSession = AppSession()

    override fun callAddAPI(
        context: Context,
        model: PermitRestModel,
        name: String,
        nik: String,
        alamat: String,
        photoPath: String?
    ) {
        // The session must hold a token, because the !! below throws before any request is sent if
        // it is null.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessAdd(response.message)
            }
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                // A RestException keeps its server code and gets a default message when its own is
                // null. Any other throwable becomes code 999 with its message text, so an
                // exception with no message reports the string null.
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    message = e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {

            }
        }
        // subscribe, then keep the observer so it is disposed together with the others
        model
            .addTamu(token!!, name, nik, alamat, photoPath)
            .subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetStoressAPI(context: Context, restModel: PermitRestModel) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Permit>>() {
            override fun onNext(response: List<Permit>) {
                output?.onSuccessGetStore(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {

            }
        }
        restModel
            .type(token!!, "staff")
            .subscribe(observer)
        disposable.add(observer)
    }

    override fun callVerifikasiAPI(context: Context, model: PermitRestModel, photoPath: String?) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Permit>>() {
            override fun onNext(response: List<Permit>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {

            }
        }
        model
            .verifikasiKtp(token!!, photoPath)
            .subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        // Once this composite is disposed, any observer added to it later is disposed as soon as
        // it is added.
        disposable.dispose()
    }
}
