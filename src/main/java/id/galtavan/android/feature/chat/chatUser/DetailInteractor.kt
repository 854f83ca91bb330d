/*
 * Performs the chat requests for the detail screen. Each call reads the session token, asks
 * ChatRestModel for the request, subscribes an observer and hands that observer to disposable, the
 * same object onDestroy calls dispose() on. Results reach output as onSuccessGetDetail, onSuccessSend or
 * onFailedAPI.
 */
package id.galtavan.android.feature.chat.chatUser


import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver
import id.galtavan.android.utils.renew

class DetailInteractor(
    var output: DetailContract.InteractorOutput?
) : DetailContract.Interactor {
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()

    override fun callGetDetailAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)
        // A null session token throws here before any request is made.
        val observable = restModel.getChatUser(token!!, id)
        val observer = object : DisposableObserver<DetailChat>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var message: String
                val code: Int
                // Server errors keep their own code and fall back to a fixed message when theirs
                // is null. Other errors get 999 and the message text, which becomes "null" when
                // absent.
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            // Nothing happens on completion; the result is delivered in onNext.
            override fun onComplete() {}

            override fun onNext(response: DetailChat) {
                output?.onSuccessGetDetail(response)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callSendAPI(context: Context, model: ChatRestModel, detail: String, receiver: String, filePath: String?) {
        val token = appSession.getToken(context)
        val observable = model.sendChat(token!!, detail, receiver, filePath)
        // Mirrors the detail observer, but on success passes only the message text of the
        // response.
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var message: String
                val code: Int
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}

            override fun onNext(response: Message) {
                output?.onSuccessSend(response.message)
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Observers subscribed after this go to the replacement object returned by renew.
        this.disposable = disposable.renew()
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        // Read from the session each call; the presenter treats only "1" as premium.
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
