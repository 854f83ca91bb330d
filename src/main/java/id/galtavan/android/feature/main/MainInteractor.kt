package id.galtavan.android.feature.main

import a8.i_2
import android.content.Context
import b4.h_2
import b7.a_2
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

/**
 * When output is null, every success and error result is dropped without notice.
 */
class MainInteractor(var output: MainContract.InteractorOutput?) : MainContract.Interactor{

    private var disposable: a_2 = a_2()
    private val appSession = AppSession()
    private val appConstant = AppConstant
    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        val userDisposableObserver =
                object : l7.a_2<List<User>>() {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        // A RestException keeps its own code. Any other failure gets the fixed
                        // code 999 and the text of its message, which becomes "null" when the
                        // message is null.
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

        // getToken throws when no token is stored. That happens before b runs, so the observer is
        // never attached or registered.
        restModel.getProfileUser(getToken(context))
                .b(userDisposableObserver)

        // This registration comes after b. If getToken or b throws, it is never reached.
        disposable.a(userDisposableObserver)
    }

    /**
     * The error handling matches callGetSettingAPI, but this uses getSetting. Its results still go
     * to onSuccessGetProfile.
     */
    override fun callGetSettingDriverAPI(context: Context, restModel: UserRestModel) {
        val userDisposableObserver =
                object : l7.a_2<List<User>>() {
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
                .b(userDisposableObserver)

        disposable.a(userDisposableObserver)
    }
    override fun callSearchByBarcodeAPI(context: Context, restModel: CheckInRestModel, search: String) {

        val token = appSession.getToken(context)

        val checkInDisposableObserver =
                object : l7.a_2<List<CheckIn>>() {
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

                    override fun onNext(userLocationResponse: List<CheckIn>) {

                        output?.onSuccessByBarcode(userLocationResponse)
                    }
                }

        // The token is read without a null check, so a missing session token throws here before
        // any request is made.
        restModel.searchByBarcode(token!!, search)
                .b(checkInDisposableObserver)

        disposable.a(checkInDisposableObserver)
    }

    override fun getToken(context: Context): String {
        return appSession.getToken(context)!!
    }

    override fun loadProfile(context: Context): User? {
        // Returns null when no "user" string is stored. Otherwise h_2().d turns the stored string
        // into a User.
        val s = appSession.getSharedPreferenceString(context, "user") ?: return null
        return h_2().d(User::class.java, s)
    }

    override fun onLogout() {
        appSession.clearSession()

        output?.onLogoutSuccess()
    }

    override fun onRestartDisposable() {
        // disposable is replaced with what i_2.f returns. Observers from later calls are added to
        // the replacement.
        disposable = i_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }

}
