/*
 * Runs the main screen's network calls and reads the locally stored session. Each call method
 * builds an anonymous DisposableObserver and subscribes it to a rest model stream using the stored
 * token. It then adds the observer to the shared CompositeDisposable, and results and errors are
 * passed back through output. Errors become a code and a message. A RestException keeps its own
 * code, and any other Throwable gets 999. onDestroy disposes the container, and
 * onRestartDisposable swaps it for whatever renew() returns.
 */
package id.galtavan.android.feature.main

import android.content.Context
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver
import id.galtavan.android.utils.renew

/**
 * output is a nullable var and every callback goes through output?., so when it is null, results
 * and errors are dropped while the requests keep running.
 */
class MainInteractor(var output: MainContract.InteractorOutput?) : MainContract.Interactor{

    /**
     * Kept as a var so onRestartDisposable can replace it. Every observer from the three call
     * methods ends up here, so onDestroy can cancel them together.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()
    /**
     * Requests getProfileUser with the stored token and hands the emitted list to
     * onSuccessGetProfile.
     */
    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        val userDisposableObserver =
                object : DisposableObserver<List<User>>() {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        // A RestException keeps its errorCode and falls back to fixed text when it
                        // has no message. Any other Throwable uses 999 and e.message.toString(),
                        // which gives "null" when the message is null.
                        val errorCode: Int
                        val errorMessage: String

                        if (e is RestException) {
                            errorCode = e.errorCode
                            errorMessage = e.message ?: "There is an error"
                        } else {
                            errorCode = 999
                            errorMessage = e.message.toString()
                        }
                        output?.onFailedAPI(errorCode, errorMessage)
                    }

                    override fun onNext(listUser: List<User>) {

                        output?.onSuccessGetProfile(listUser)

                    }
                }

        // getToken throws when no token is stored, so this call needs a saved session. subscribe
        // runs before add, so the observer is tracked only after subscribing.
        restModel.getProfileUser(getToken(context))
                .subscribe(userDisposableObserver)

        disposable.add(userDisposableObserver)
    }

    /**
     * Handled the same way as callGetSettingAPI but against getSetting. Its result also goes to
     * onSuccessGetProfile.
     */
    override fun callGetSettingDriverAPI(context: Context, restModel: UserRestModel) {
        val userDisposableObserver =
                object : DisposableObserver<List<User>>() {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errorCode: Int
                        val errorMessage: String

                        if (e is RestException) {
                            errorCode = e.errorCode
                            errorMessage = e.message ?: "There is an error"
                        } else {
                            errorCode = 999
                            errorMessage = e.message.toString()
                        }
                        output?.onFailedAPI(errorCode, errorMessage)
                    }

                    override fun onNext(listUser: List<User>) {

                        output?.onSuccessGetProfile(listUser)

                    }
                }

        restModel.getSetting(getToken(context))
                .subscribe(userDisposableObserver)

        disposable.add(userDisposableObserver)
    }
    override fun callSearchByBarcodeAPI(context: Context, restModel: CheckInRestModel, search: String) {

        // Reads the token directly rather than through getToken. The !! on it below throws
        // NullPointerException before any request starts when no token is stored.
        val token = appSession.getToken(context)

        val checkInDisposableObserver =
                object : DisposableObserver<List<CheckIn>>() {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errorCode: Int
                        val errorMessage: String

                        if (e is RestException) {
                            errorCode = e.errorCode
                            errorMessage = e.message ?: "There is an error"
                        } else {
                            errorCode = 999
                            errorMessage = e.message.toString()
                        }
                        output?.onFailedAPI(errorCode, errorMessage)
                    }

                    // Each emitted list is forwarded whole to onSuccessByBarcode, including an
                    // empty one; the presenter decides what empty means.
                    override fun onNext(userLocationResponse: List<CheckIn>) {

                        output?.onSuccessByBarcode(userLocationResponse)
                    }
                }

        restModel.searchByBarcode(token!!, search)
                .subscribe(checkInDisposableObserver)

        disposable.add(checkInDisposableObserver)
    }

    /**
     * Shared by both setting calls; it throws NullPointerException when the session holds no
     * token.
     */
    override fun getToken(context: Context): String {
        return appSession.getToken(context)!!
    }

    override fun loadProfile(context: Context): User? {
        // Returns null when no "user" string is stored. Otherwise Gson().fromJson turns the stored string
        // into a User.
        val s = appSession.getSharedPreferenceString(context, "user") ?: return null
        return Gson().fromJson(s, User::class.java)
    }

    /**
     * clearSession runs before onLogoutSuccess, so by the time output is told, the session is
     * already cleared.
     */
    override fun onLogout() {
        appSession.clearSession()

        output?.onLogoutSuccess()
    }

    override fun onRestartDisposable() {
        // disposable is replaced with what renew() returns. Observers from later calls are added to
        // the replacement.
        disposable = disposable.renew()
    }

    /**
     * A disposed CompositeDisposable disposes any observer added to it later at once. Calls made
     * while this container is still in place therefore deliver nothing further.
     */
    override fun onDestroy() {
        disposable.dispose()
    }

}
