/*
 * Fetches the user profile over REST using the session token and passes results or failures to an
 * optional output, and keeps the user as JSON in session preferences. The disposable field is
 * shared: callGetProfileAPI adds its subscription to it, onRestartDisposable replaces it and
 * onDestroy ends it.
 */
package id.galtavan.android.feature.qrCode

import id.galtavan.android.utils.renew
import android.content.Context
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class QrCodeInteractor(var output: QrCodeContract.InteractorOutput?): QrCodeContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        disposable.add(object: DisposableObserver<List<User>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String

                // Errors that are not RestException get code 999, and their message becomes "null"
                // when absent.
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    message = e.message.toString()
                }

                // When output is null, failures and results are dropped silently.
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {

            }

            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }

        }.also { restModel.getProfile(getToken(context)).subscribe(it) })
    }

    override fun getToken(context: Context): String {
        // Throws if the session holds no token.
        return appSession.getToken(context)!!
    }

    override fun loadProfile(context: Context): User? {
        // Returns null when nothing was saved under "user"; otherwise the stored JSON is read back
        // into a User.
        val userJson = appSession.getSharedPreferenceString(context, "user") ?: return null
        return Gson().fromJson(userJson, User::class.java) as User
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun saveUser(user: User) {
        // Uses the same "user" key that loadProfile reads.
        appSession.setSharedPreferenceString("user", user.json())
    }
}
