/*
 * Provides data for the card screen. It fetches the profile from UserRestModel using the stored
 * token, reads and writes the cached user JSON in shared preferences, and reports results to the
 * presenter through output. Each request's observer is added to disposable, which
 * onRestartDisposable and onDestroy act on.
 */
package id.galtavan.android.feature.idCard

import id.galtavan.android.utils.renew

import android.content.Context

import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class IdCardInteractor(var output: IdCardContract.InteractorOutput?) : IdCardContract.Interactor {

    private val appSession = AppSession()

    private var disposable = CompositeDisposable()

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        disposable.add(
            restModel.getProfile(getToken(context))
                .subscribeWith(object : DisposableObserver<List<User>>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // A failure that is not a RestException is reported as code 999 with the
                        // exception's message. A RestException supplies its own code and falls
                        // back to a generic text when its message is null.
                        var error_code = 999
                        var error_message = e.message.toString()

                        if (e is RestException) {
                            error_code = e.errorCode
                            error_message = e.message ?: "There is an error"
                        }
                        e.printStackTrace()
                        output?.onFailedAPI(error_code, error_message)
                    }

                    override fun onNext(response: List<User>) {
                        // The whole list is passed on unchanged, and the presenter decides what an
                        // empty list means.
                        output?.onSuccessGetProfile(response)
                    }
                })
        )
    }

    override fun getToken(context: Context): String {
        // A token must already be stored, because a null value throws here.
        return appSession.getToken(context)!!
    }

    override fun loadProfile(context: Context): User? {
        // Returns null when no user is cached. Otherwise the JSON written by saveUser is parsed
        // back into a User.
        val userString = appSession.getSharedPreferenceString(context, "user")
            ?: return null

        return Gson().fromJson(userString, User::class.java) as User
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun saveUser(user: User) {
        appSession.setSharedPreferenceString("user", user.json())
    }
}
