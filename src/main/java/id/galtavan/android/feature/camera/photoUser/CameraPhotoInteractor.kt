/*
 * Does the network and storage work for the selfie presence screen. It posts the presence with the
 * session token, coordinates and photo path, fetches the profile, and keeps the profile as JSON in
 * shared preferences. Each request subscribes a DisposableObserver and adds it to one
 * CompositeDisposable, so onDestroy can cancel requests still in flight. Results and errors go
 * back only through output, which the caller sets at construction.
 */
package id.galtavan.android.feature.camera.photoUser

import id.galtavan.android.utils.renew

import android.content.Context
import android.location.Location

import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.slip.Absent
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class CameraPhotoInteractor(
        var output: CameraPhotoContract.InteractorOutput?) : CameraPhotoContract.Interactor {
    /**
     * Holds every observer the API calls subscribe, and it is a var because onRestartDisposable
     * replaces it.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()
    /** The device's fix that the presence is sent with; null sends empty coordinates. */
    var location: Location? = null

    override fun callLoginAPI(context: Context, restModel: UserRestModel, imagePath: String?) {
        // Presence: the selfie with the device's position, answered with the profile.
        val observer = object : DisposableObserver<List<User>>() {
            override fun onComplete() {}

            override fun onNext(response: List<User>) {
                // Only the first user's date becomes the Absent's date, so an empty response gives
                // an Absent with a null date rather than an error.
                output?.onSuccessPresence(Absent().apply { date = response.firstOrNull()?.date })
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its error code. Any other failure is reported as 999 with
                // its message, which becomes the text "null" when the throwable has none.
                if (e is RestException) output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                else output?.onFailedAPI(999, e.message.toString())
            }
        }
        // Coordinates go as decimal strings, so a latitude of -6.2 is sent as "-6.2". Without a
        // fix, both coordinates are sent as empty strings.
        restModel.presence(getToken(context), location?.latitude?.toString() ?: "", location?.longitude?.toString() ?: "", imagePath).subscribe(observer)
        // Tracking the observer lets onDestroy dispose it, and once disposed it gets no further
        // callbacks.
        disposable.add(observer)
    }

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        val observer = object : DisposableObserver<List<User>>() {
                    override fun onComplete() {}

                    override fun onNext(response: List<User>) {
                        // The whole list is passed on, and the output decides which user to use
                        // and what an empty list means.
                        output?.onSuccessGetProfile(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var errorCode: Int
                        var message: String
                        if (e is RestException) {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"

                        } else {
                            errorCode = 999
                            message = e.message.toString()
                        }
                        output?.onFailedAPI(errorCode, message)
                    }
                }
        restModel.getProfile(getToken(context)).subscribe(observer)
        disposable.add(observer)
    }

    override fun getToken(context: Context): String {
        return this.appSession.getToken(context)!!
    }

    override fun onRestartDisposable() {
        // The field is reassigned to what renew returns, so later calls add their observers to the
        // new container.
        disposable = disposable.renew()
    }

    override fun loadProfile(context: Context): User? {
        // Returns null when no "user" preference exists, and otherwise Gson parses the stored JSON
        // into a User.
        val prof = appSession.getSharedPreferenceString(context, "user") ?: return null
        return Gson().fromJson(prof, User::class.java)
    }

    override fun saveUser(user: User) {
        // Writes under the same "user" key that loadProfile reads, using the User's own json()
        // serialisation.
        appSession.setSharedPreferenceString("user", user.json())
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
