/*
 * Sends the edited profile to the server and reports the reply back to the presenter through
 * InteractorOutput. Both update calls go through send, which subscribes and keeps each
 * subscription in one CompositeDisposable. onDestroy disposes that composite, and
 * onRestartDisposable swaps in a new one through renew. loadProfile reads the signed-in user from
 * the JSON stored in shared preferences under "user".
 */
package id.galtavan.android.feature.setting.account

import android.content.Context
import com.google.gson.Gson
import id.galtavan.android.models.Message
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class AccountInteractor(var output: AccountContract.InteractorOutput?) : AccountContract.Interactor {
    /**
     * Supplies the session token for both updates and the stored user JSON for loadProfile.
     */
    private val appSession = AppSession()
    /**
     * A var so that onRestartDisposable can replace it: once a CompositeDisposable is disposed,
     * anything added to it is disposed at once.
     */
    private var disposable = CompositeDisposable()

    override fun callUpdateAPI(context: Context, userRestModel: UserRestModel, name: String, phone: String, addressDeliver: String, email: String, imgPath: String) {
        // The token is asserted non-null, so a missing session token throws here. An empty
        // imgPath, meaning no photo was chosen, is sent as null.
        send(userRestModel.updateProfile(appSession.getToken(context)!!, name, email, phone, addressDeliver, imgPath.ifEmpty { null }))
    }

    // The driver's update has no address field: the stored address is sent unchanged, and no photo.
    override fun callUpdateDriverAPI(context: Context, userRestModel: UserRestModel, name: String, phone: String, email: String, imgPath: String) {
        send(userRestModel.updateProfileDriver(appSession.getToken(context)!!, name, email, phone, loadProfile(context)?.address ?: ""))
    }

    private fun send(call: Observable<Message>) {
        // Each Message emitted becomes onSuccessUpdate, with a null message text sent on as "".
        disposable.add(call.subscribeWith(object : DisposableObserver<Message>() {
            override fun onNext(value: Message) {
                output?.onSuccessUpdate(value.message ?: "")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its own error code. Any other error becomes code 999 with
                // its message text, which is "null" when the throwable has none.
                if (e is RestException) output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                else output?.onFailedAPI(999, e.message.toString())
            }

            override fun onComplete() {
            }
        }))
    }

    /**
     * Returns null when nothing is stored under "user".
     */
    override fun loadProfile(context: Context): User? =
        appSession.getSharedPreferenceString(context, "user")?.let { Gson().fromJson(it, User::class.java) }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }
}
