/*
 * Runs the login network calls through UserRestModel and stores session data in AppSession. Each
 * call subscribes an RxJava observer, adds it to one shared CompositeDisposable, and turns onNext
 * into a success callback and onError into onFailedAPI on the output, which is the presenter.
 * onDestroy disposes that composite, cancelling pending calls, and onRestartDisposable replaces it
 * with the value returned by renew. Session writes use plain string keys: fields of the login
 * result, its JSON, and the push device token.
 */
package id.galtavan.android.feature.login

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class LoginInteractor(var output: LoginContract.InteractorOutput?) : LoginContract.Interactor {
    private val appSession: AppSession = AppSession()
    /**
     * Shared by every request so one dispose call cancels them all; RxJava disposes anything added
     * later to a composite that is already disposed.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun callCekLoginAPI(context: Context, restModel: UserRestModel, phone: String, kode:String) {
        val disposeable = disposable
        val observer = object: DisposableObserver<List<Login>>() {
            override fun onNext(t: List<Login>) {
                output?.onSuccessCekLogin(t)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // 999 stands for a failure with no server code. A RestException supplies its own
                // code, and the fallback text when its message is null; any other throwable keeps
                // 999 and its message, which becomes the string "null" when absent.
                var errorCode = 999
                var errorMsg = ""

                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message?:"There is an error"
                }
                else {
                    errorMsg = e.message.toString()
                }

                output?.onFailedAPI(errorCode, errorMsg)
            }

            override fun onComplete() {}
        }
        restModel.ceklogin(phone, kode).subscribe(observer)
        // Added after subscribing so the composite can cancel the request later.
        disposeable.add(observer)
    }

    fun Failed() {
      // Reports a fixed-message failure with the same 999 code that local validation errors use.
      output?.onFailedAPI(999, "Username Atau Password Salah")
    }

    fun Success(list: List<Login>){
        output?.onSuccessLogin(list)
    }

    /**
     * Fetches the profile for the given key; list results are dropped in onNext, so only errors
     * reach the output, where the presenter shows them as a toast.
     */
    fun callGetProfileAPI(context: Context, restModel: UserRestModel, key: String) {
        val disposeable = disposable
        val observer = object: DisposableObserver<List<User>>() {
            override fun onNext(t: List<User>) {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg = ""

                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message?:"There is an error"
                }
                else {
                    errorMsg = e.message.toString()
                }

                output?.onFailedAPI(errorCode, errorMsg)
            }

            override fun onComplete() {}
        }
        restModel.getProfileUser(key).subscribe(observer)
        disposeable.add(observer)
    }

    override fun callLoginAPI(context: Context, restModel: UserRestModel, phone: String) {
        val disposeable = disposable
        val observer = object: DisposableObserver<List<Login>>() {
            override fun onNext(t: List<Login>) {
                output?.onSuccessLogin(t)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg = ""

                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message?:"There is an error"
                }
                else {
                    errorMsg = e.message.toString()
                }

                output?.onFailedAPI(errorCode, errorMsg)
            }

            override fun onComplete() {}
        }
        // Sends only the phone; a non-empty result leads the presenter to open the OTP screen.
        restModel.loginuser(phone).subscribe(observer)
        disposeable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun saveSession(user: Login) {
        // The key is stored as "token" next to the store and currency fields, and the whole object
        // is also kept as JSON under "login".
        val AccesToken = user.key
        val currency = user.currency
        val typestore = user.typestore
        val decimal = user.decimal
        val id_store = user.id_store
        appSession.setSharedPreferenceString("token", AccesToken)
        appSession.setSharedPreferenceString("currency", currency)
        appSession.setSharedPreferenceString("typestore", typestore)
        appSession.setSharedPreferenceString("decimal", decimal)
        appSession.setSharedPreferenceString("idstore", id_store)
        appSession.setSharedPreferenceString("login", user.json())
    }

    override fun clearSession() {
        appSession.clearSession()
    }

    override fun onDestroy() {
        // Cancels every request still tracked, so their callbacks no longer reach the presenter.
        disposable.dispose()
    }

    override fun saveDeviceToken(deviceToken: String?) {
        // A null token is skipped, leaving any value already stored.
        deviceToken?.let {
            appSession.setSharedPreferenceString("device_token", it)
        }
    }

}
