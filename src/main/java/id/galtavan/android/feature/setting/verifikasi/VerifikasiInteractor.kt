/*
 * Reads the stored user profile and sends verification and driver-profile updates to the server.
 * Each update call subscribes a DisposableObserver to a UserRestModel request and adds it to a
 * shared CompositeDisposable, so onDestroy can dispose every pending request. Results come back
 * through the output callbacks as either a success message or an error code and text.
 */
package id.galtavan.android.feature.setting.verifikasi

import id.galtavan.android.utils.renew

import android.content.Context

import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class VerifikasiInteractor(var output: VerifikasiContract.InteractorOutput?): VerifikasiContract.Interactor {
    private val appSession: AppSession = AppSession()
    private var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Returns null when no "user" preference is stored; otherwise Gson parses the stored JSON into
     * a User.
     */
    override fun loadProfile(context: Context): User? {
        val userString = appSession.getSharedPreferenceString(context, "user")
        return if (userString != null) {
            val gson = Gson()
            gson.fromJson(userString, User::class.java)
        } else {
            null
        }
    }


    override fun onRestartDisposable() {
        // The container returned by renew replaces the current one, so later update calls add
        // their observers to it.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun callUpdateAPI(context: Context, model: UserRestModel, photoPath: String?) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {
            }

            override fun onNext(response: Message) {
                output?.onSuccessUpdate(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors other than RestException keep code 999 and the raw message; a null
                // message becomes the text "null" through toString.
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    // A RestException carries the server's error code, and its message falls back
                    // to a fixed text when null.
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }
        }
        // getToken must return a stored token, or the !! throws before any request is made; the
        // observer is added after subscribing so onDestroy can cancel it.
        model.updateVerifikasi(token!!, photoPath).subscribe(observer)
        disposable.add(observer)
    }

    override fun callUpdateDriverAPI(
        context: Context,
        model: UserRestModel,
        name: String,
        email: String,
        phone: String,
        address: String
    ) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {
            }

            override fun onNext(response: Message) {
                output?.onSuccessUpdate(response.message)
            }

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
        }
        model.updateProfileDriver(token!!, name, email, phone, address).subscribe(observer)
        disposable.add(observer)
    }
}
