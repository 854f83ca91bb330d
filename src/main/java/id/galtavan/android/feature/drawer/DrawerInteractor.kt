/*
 * Bridges the drawer screen to the stored session and to two REST calls, reporting every result
 * back through the nullable output callback. The profile is read from shared preferences as JSON,
 * while settings and order types are fetched as RxJava streams whose subscriptions are collected
 * in one CompositeDisposable. Both calls take the session token first, so they need a logged-in
 * session. Both map failures the same way: a RestException keeps its own code and message, and any
 * other error becomes code 999. Logging out clears the session before telling the output.
 */
package id.galtavan.android.feature.drawer

import android.content.Context

import com.google.gson.Gson

import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class DrawerInteractor(var output: DrawerContract.InteractorOutput?): DrawerContract.Interactor {

    /**
     * Collects the subscriptions from both API calls so they can be disposed together.
     */
    private var disposable = CompositeDisposable()

    private var appSession = AppSession()

    /**
     * The non-null assertion throws a NullPointerException when the session holds no token, so any
     * call made before login fails here.
     */
    override fun getToken(context: Context): String {
        return appSession.getToken(context)!!
    }

    /**
     * Returns null when no "user" string is stored; otherwise Gson turns the stored JSON into a
     * User.
     */
    override fun loadProfile(context: Context): User? {
        val userString = appSession.getSharedPreferenceString(context, "user")
        userString?.let {
            return Gson().fromJson(it, User::class.java)
        }

        return null
    }

    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        // getToken runs before the request is built, so a missing token throws here and never
        // reaches onError.
        disposable.add(restModel.getSetting(getToken(context))
                .subscribeWith(object: DisposableObserver<List<User>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: List<User>) {
                        // The whole list is handed on; the presenter decides which element
                        // matters.
                        output?.onSuccessGetProfile(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorCode: Int
                        val errorMessage: String
                        // A RestException keeps its own errorCode and falls back to a fixed
                        // message when it has none.
                        if (e is RestException) {
                            errorCode = e.errorCode
                            errorMessage = (if (e.message == null) "There is an error" else e.message)!!
                        } else {
                            errorCode = 999
                            // For a null message, Kotlin's toString on a nullable gives the text
                            // "null", so the callback always gets a non-null string.
                            errorMessage = e.message.toString()
                        }
                        output?.onFailedAPI(errorCode, errorMessage)
                    }

                }))
    }

    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getType(token!!)
                .subscribeWith(object: DisposableObserver<List<Type>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: List<Type>) {
                        output?.onSuccessGetType(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorCode: Int
                        val errorMessage: String
                        if (e is RestException) {
                            errorCode = e.errorCode
                            errorMessage = (if (e.message == null) "There is an error" else e.message)!!
                        } else {
                            errorCode = 999
                            errorMessage = e.message.toString()
                        }
                        output?.onFailedAPI(errorCode, errorMessage)
                    }

                }))
    }

    override fun onLogout() {
        // The session is cleared before the output is told, so the next screen already sees the
        // user logged out.
        appSession.clearSession()
        output?.onLogoutSuccess()
    }
}
