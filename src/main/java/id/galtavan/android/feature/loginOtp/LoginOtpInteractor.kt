/*
 * Runs the user REST calls for the code login and reports each result to the output callbacks.
 * Every call subscribes a DisposableObserver, adds it to one CompositeDisposable, and forwards
 * either the list from onNext or a code and message from onError. onDestroy disposes that
 * container, and onRestartDisposable swaps in a new one for later calls. Session data is written
 * through AppSession under fixed keys.
 */
package id.galtavan.android.feature.loginOtp

import android.content.Context
import id.galtavan.android.utils.renew
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Nullable and reassignable; every callback goes through ?., so results that arrive while it is
 * null are dropped.
 */
class LoginOtpInteractor(var output: LoginOtpContract.InteractorOutput?) :
    LoginOtpContract.Interactor {


    private val appSession: AppSession = AppSession()

    /**
     * Collects all live subscriptions; it is a var so that onRestartDisposable can replace it
     * after disposal.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()


    override fun callLoginAPI(context: Context, restModel: UserRestModel, phone: String) {
        val observer = object : DisposableObserver<List<Login>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its own code and falls back to a fixed text when its
                // message is null. Any other error reports code 999, and a null message becomes
                // the text "null" through toString.
                when (e) {
                    is RestException -> {
                        output?.onFailedAPI(
                            errorCode = e.errorCode,
                            message = e.message ?: "There is an error"
                        )
                    }

                    else -> {
                        output?.onFailedAPI(errorCode = 999, message = e.message.toString())
                    }
                }
            }

            override fun onComplete() {

            }

            override fun onNext(response: List<Login>) {
                // Passes the whole list on; choosing an entry is left to the output.
                output?.onSuccessLogin(response)
            }

        }
        restModel.loginuser(phone).subscribe(observer)
        // Added after subscribing, so onDestroy can cut off a call that is still in flight.
        disposable.add(observer)
    }

    /**
     * Same flow as callLoginAPI, but it sends the phone with the entered code and reports success
     * through onSuccessCekLogin.
     */
    override fun callCekLoginAPI(context: Context, restModel: UserRestModel, phone: String, kode: String) {
        val observer = object : DisposableObserver<List<Login>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                when (e) {
                    is RestException -> {
                        output?.onFailedAPI(
                            errorCode = e.errorCode,
                            message = e.message ?: "There is an error"
                        )
                    }

                    else -> {
                        output?.onFailedAPI(errorCode = 999, message = e.message.toString())
                    }
                }
            }

            override fun onComplete() {

            }

            override fun onNext(response: List<Login>) {
                output?.onSuccessCekLogin(response)
            }

        }
        restModel.ceklogin(phone, kode).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Fetches the profile by key, with the same error mapping as the calls above.
     */
    fun callGetProfileAPI(context: Context, restModel: UserRestModel, key : String) {
        val observer = object : DisposableObserver<List<User>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                when (e) {
                    is RestException -> {
                        output?.onFailedAPI(
                            errorCode = e.errorCode,
                            message = e.message ?: "There is an error"
                        )
                    }

                    else -> {
                        output?.onFailedAPI(errorCode = 999, message = e.message.toString())
                    }
                }
            }

            override fun onComplete() {

            }

            override fun onNext(response: List<User>) {

            }

        }
        restModel.getProfileUser(key).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // In RxJava a disposed CompositeDisposable disposes anything added to it at once, so calls
        // made after onDestroy need the container returned by renew.
        disposable = disposable.renew()
    }

    /**
     * Stores key under "token", and currency, typestore, decimal and id_store under their own
     * keys, with the whole object as JSON under "login".
     */
    override fun saveSession(user: Login) {
        val apiKey = user.key
        val currency = user.currency
        val typestore = user.typestore
        val decimal = user.decimal
        val idstore = user.id_store
        appSession.setSharedPreferenceString("token", apiKey)
        appSession.setSharedPreferenceString("currency", currency)
        appSession.setSharedPreferenceString("typestore", typestore)
        appSession.setSharedPreferenceString("decimal", decimal)
        appSession.setSharedPreferenceString("idstore", idstore)
        appSession.setSharedPreferenceString("login", user.json())

    }

    /**
     * Reports a fixed credential message with the same 999 code used for errors that are not a
     * RestException.
     */
    fun Failed() {
        output?.onFailedAPI(
            errorCode = 999,
            message = "Username Atau Password Salah"
        )
    }

    override fun clearSession() {
        appSession.clearSession()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun saveDeviceToken(token: String?) {
        // A null token is skipped, which leaves any value stored earlier in place.
        if (token != null) {
            appSession.setSharedPreferenceString("device_token", token)
        }
    }
}
