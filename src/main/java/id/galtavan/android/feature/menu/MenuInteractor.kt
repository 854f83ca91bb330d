/*
 * Backs the menu screen: it reads the saved login and user records and the token from AppSession,
 * clears the session on logout, and starts profile, vendor-profile and store requests. Each
 * request is built from a rest model using the stored token. An anonymous observer then forwards
 * the result or a mapped error to output. Every observer is also handed to the disposable holder,
 * so onDestroy and onRestartDisposable act on all of them together.
 */
package id.galtavan.android.feature.menu

import android.content.Context
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.Login
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * output is a nullable var, and every callback goes through ?., so results that arrive while it is
 * null are dropped without error.
 */
class MenuInteractor(var output: MenuContract.InteractorOutput?) : MenuContract.Interactor {
    private val appSession = AppSession()
    /**
     * Each API call passes its observer to add on this holder; onDestroy calls dispose on it, and
     * onRestartDisposable replaces it with the value returned by renew.
     */
    private var disposable = CompositeDisposable()

    /**
     * A missing or empty "login" entry returns null without calling Gson. Otherwise the stored
     * string and the Login class go to Gson().fromJson, and the result is cast.
     */
    override fun getSessionLogin(context: Context): Login? {
        val data = appSession.getSharedPreferenceString(context, "login")

        return if (data == null || data.isEmpty())
            null
        else
            Gson().fromJson(data, Login::class.java) as Login?
    }
    override fun getSessionUser(context: Context): User? {
        val data = appSession.getSharedPreferenceString(context, "user")

        return if (data == null || data.isEmpty())
            null
        else Gson().fromJson(data, User::class.java) as User?
    }

    /**
     * The !! throws NullPointerException when no token is stored, so both profile calls fail
     * before any request is built.
     */
    override fun getToken(context: Context): String {
        return appSession.getToken(context)!!
    }

    /**
     * The session is cleared before output is told, so onLogoutSuccess runs with an empty session.
     */
    override fun onLogout() {
        appSession.clearSession()

        output?.onLogoutSuccess()
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    /**
     * Written under the same "user" key that getSessionUser reads.
     */
    override fun saveUser(user: User) {
        appSession.setSharedPreferenceString("user", user.json())
    }

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        val userProfileModel = restModel.getProfileUser(getToken(context))

        val observer = object : DisposableObserver<List<User>>() {
            override fun onComplete() {
            }

            // A RestException keeps its errorCode and falls back to "There is an error" when its
            // message is null. Any other throwable gets code 999 and e.message.toString(), which
            // yields the text "null" when the message is null.
            override fun onError(e: Throwable) {
                e.printStackTrace()

                var message = ""
                var errorCode = 999

                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }
        }
        userProfileModel.subscribe(observer)
        disposable.add(observer)

    }

    /**
     * Same flow as callGetProfileAPI but built with getProfile, and success goes to the same
     * onSuccessGetProfile callback.
     */
    override fun callGetProfileVendorAPI(context: Context, restModel: UserRestModel) {
        val vendorModel = restModel.getProfile(getToken(context))

        val observer = object : DisposableObserver<List<User>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var message = ""
                var errorCode = 999

                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }
        }
        vendorModel.subscribe(observer)
        disposable.add(observer)

    }

    override fun callGetStoreAPI(context: Context, restModel: StoreRestModel) {
        // The token is read directly rather than through getToken, but the !! below throws in the
        // same way when it is absent.
        val token = appSession.getToken(context)

        val data = restModel.getStore(token!!)
        val observer = object : DisposableObserver<List<Store>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var message = ""
                var errorCode = 999

                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<Store>) {
            }
        }
        data.subscribe(observer)
        disposable.add(observer)

    }
}
