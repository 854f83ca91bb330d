/*
 * Runs every network request for the posting list and turns each reply into a call on output. Each
 * method reads the session token from AppSession and asks ChatRestModel for the matching request.
 * It then builds a fresh observer that forwards a success or maps a failure to an error code,
 * passes that observer to the request and registers it in the shared disposable field. onDestroy
 * and onRestartDisposable act on that same field. Every reply goes through a safe call on output,
 * so setting output to null silences replies that arrive later.
 */
package id.galtavan.android.feature.chat.posting.list

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class PostingListInteractor(var output: PostingListContract.InteractorOutput?) :
    PostingListContract.Interactor {

    /**
     * Declared var because onRestartDisposable reassigns it; requests made after that register
     * into the new value.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * The fetched post list is delivered whole through onSuccessGetData. onComplete does nothing,
     * so onNext is the only success signal.
     */
    override fun callGetDataAPI(context: Context, rest: ChatRestModel) {
        val token = appSession.getToken(context)
        val observable = rest.getsPost(token!!)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)

            }

            // This error mapping is shared by every call. A RestException keeps its own errorCode
            // and uses a fixed text when its message is null. Any other Throwable becomes code
            // 999, and a null message becomes the text "null" through toString.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    val errorCode = e.errorCode
                    val message = e.message ?: "There is an error"
                    output?.onFailedAPI(errorCode, message)
                } else {
                    val message = e.message.toString()
                    val errorCode = 999
                    output?.onFailedAPI(errorCode, message)
                }
            }
        }
        // The observer is handed to the request first and then added to disposable, the field that
        // onDestroy acts on.
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callSendAPI(
        context: Context,
        rest: ChatRestModel,
        detail: String,
        photo_path: String?
    ) {
        val token = appSession.getToken(context)
        val observable = rest.sendPost(token!!, detail, photo_path)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {

            }

            // Only the text of the reply Message is passed on; the presenter uses this call to
            // clear its pending photo.
            override fun onNext(response: Message) {
                output?.onSuccessSend(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    val errorCode = e.errorCode
                    val message = e.message ?: "There is an error"
                    output?.onFailedAPI(errorCode, message)
                } else {
                    val message = e.message.toString()
                    val errorCode = 999
                    output?.onFailedAPI(errorCode, message)
                }
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Comment, like and report replies reuse onSuccessGetData. The presenter cannot tell them
     * apart from the initial load and hands each list straight to the view.
     */
    override fun callComentAPI(context: Context, rest: ChatRestModel, id: String) {
        val token = appSession.getToken(context)
        val observable = rest.getComent(token!!,id)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    val errorCode = e.errorCode
                    val message = e.message ?: "There is an error"
                    output?.onFailedAPI(errorCode, message)
                } else {
                    val message = e.message.toString()
                    val errorCode = 999
                    output?.onFailedAPI(errorCode, message)
                }
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callLikeAPI(context: Context, rest: ChatRestModel, id: String) {
        val token = appSession.getToken(context)
        val observable = rest.getLike(token!!,id)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    val errorCode = e.errorCode
                    val message = e.message ?: "There is an error"
                    output?.onFailedAPI(errorCode, message)
                } else {
                    val message = e.message.toString()
                    val errorCode = 999
                    output?.onFailedAPI(errorCode, message)
                }
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun callReportAPI(context: Context, rest: ChatRestModel, id: String, reason: String?) {
        val token = appSession.getToken(context)
        // reason is nullable in the signature but forced to non-null here, so callers must supply
        // one.
        val observable = rest.getReport(token!!,id,reason!!)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    val errorCode = e.errorCode
                    val message = e.message ?: "There is an error"
                    output?.onFailedAPI(errorCode, message)
                } else {
                    val message = e.message.toString()
                    val errorCode = 999
                    output?.onFailedAPI(errorCode, message)
                }
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Reassigns disposable from its current value; later requests register into whatever this
        // call returns.
        disposable = disposable.renew()
    }

    /**
     * Reached through the presenter's onDestroy. It does not clear output.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
