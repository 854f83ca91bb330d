/*
 * Runs the chat list network requests. Each method reads the session token, subscribes to a
 * request from the given rest model and adds the subscription to one shared composite, so the
 * requests can be cancelled together. Results go to the output's success callback for that
 * request. Every failure is turned into a code and a message for onFailedAPI. onRestartDisposable
 * swaps in a fresh composite, and onDestroy disposes the current one.
 */
package id.galtavan.android.feature.chat.list

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.galtavan.android.models.Message
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.models.staff.StaffRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import io.reactivex.observers.DisposableObserver

/**
 * output is nullable and is reached only through safe calls, so setting it to null silences every
 * callback.
 */
class ChatListInteractor(var output: ChatListContract.InteractorOutput?) : ChatListContract.Interactor {

    private val appSession = AppSession()
    /**
     * This is a var because onRestartDisposable replaces it. Each request joins whichever
     * composite is current when it starts.
     */
    private var disposable = CompositeDisposable()

    override fun callGetDataAPI(
        context: Context,
        restModel: StaffRestModel
    ) {
        val token = appSession.getToken(context)
        // The token is asserted non-null, so calling without a stored session token throws before
        // any request is made.
        disposable.add(restModel.getsChat(token!!)
            .subscribeWith(object : DisposableObserver<List<Staff>>() {
                // Completion is ignored; only onNext and onError reach the output.
                override fun onComplete() {
                }

                override fun onNext(response: List<Staff>) {
                    output?.onSuccessGetData(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Default code for any error that is not a RestException. For example, a
                    // RestException with code 401 and no message gives (401, "There is an error").
                    // An IOException with no message gives (999, "null"), because toString is
                    // called on the null message.
                    var errorCode = 999
                    var errorMessage: String? = null

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else errorMessage = e.message.toString()

                    output?.onFailedAPI(errorCode, errorMessage)
                }
            }))
    }

    override fun callGetSettingAPI(
        context: Context,
        restModel: UserRestModel
    ) {
        val token = appSession.getToken(context)
        // Profile results go to onSuccessGetProfile, where the presenter reads the first user.
        disposable.add(restModel.getProfileUser(token!!)
            .subscribeWith(object : DisposableObserver<List<User>>() {
                override fun onComplete() {
                }

                override fun onNext(response: List<User>) {
                    output?.onSuccessGetProfile(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage: String? = null

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else errorMessage = e.message.toString()

                    output?.onFailedAPI(errorCode, errorMessage)
                }
            }))
    }

    override fun callScanAPI(
        context: Context,
        restModel: StaffRestModel,
        scan: String
    ) {
        val token = appSession.getToken(context)
        disposable.add(restModel.scanUser(token!!, scan)
            .subscribeWith(object : DisposableObserver<List<Staff>>() {
                override fun onComplete() {
                }

                override fun onNext(response: List<Staff>) {
                    output?.onSuccessGScan(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage: String? = null

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else errorMessage = e.message.toString()

                    output?.onFailedAPI(errorCode, errorMessage)
                }
            }))
    }

    override fun callSearchAPI(
        context: Context,
        restModel: StaffRestModel,
        search: String
    ) {
        val token = appSession.getToken(context)
        disposable.add(restModel.searchChat(token!!, search)
            .subscribeWith(object : DisposableObserver<List<Staff>>() {
                override fun onComplete() {
                }

                override fun onNext(response: List<Staff>) {
                    // Search results replace the list, like a reload.
                    output?.onSuccessGetData(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage: String? = null

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else errorMessage = e.message.toString()

                    output?.onFailedAPI(errorCode, errorMessage)
                }
            }))
    }

    override fun callDeleteAPI(
        context: Context,
        restModel: StaffRestModel,
        id: String
    ) {
        val token = appSession.getToken(context)
        disposable.add(restModel.delete(token!!, id)
            .subscribeWith(object : DisposableObserver<Message>() {
                override fun onComplete() {
                }

                override fun onNext(response: Message) {
                    // Only the message text of the response is passed on, as a nullable String.
                    output?.onSuccessDelete(response.message)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage: String? = null

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else errorMessage = e.message.toString()

                    output?.onFailedAPI(errorCode, errorMessage)
                }
            }))
    }

    override fun onRestartDisposable() {
        // Replaces the composite with whatever renew returns. The presenter calls this
        // before each search, so the new request is tracked in the fresh composite.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        // Disposes every request added so far; the presenter calls this from its own onDestroy.
        disposable.dispose()
    }
}
