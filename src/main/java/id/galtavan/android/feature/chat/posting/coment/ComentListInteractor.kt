/*
 * Runs the comment screen's REST calls. Each method reads the stored token and builds an anonymous
 * observer. The observer's onNext forwards the response to output, and its onError turns the
 * throwable into a code and message for onFailedAPI. The observer is handed to the request and
 * then to the shared disposable field, which onRestartDisposable replaces and onDestroy shuts
 * down. Like, report, comment and detail responses all arrive at onSuccessGetData. Only the
 * comment list uses onSuccessGetComent, and only a send uses onSuccessSend.
 */
package id.galtavan.android.feature.chat.posting.coment

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew

import id.galtavan.android.models.Message
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable and settable, so results arriving after it is cleared are silently dropped.
 */
class ComentListInteractor(var output: ComentListContract.InteractorOutput?) :
    ComentListContract.Interactor {
    /**
     * Shared by every call. Each observer is registered here after its request is started.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String) {
        // Throws when no token is stored, so the user must be signed in before any of these calls.
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response.filter { it.id == id })
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // RestException keeps its own code and message, falling back to "There is an
                // error". Any other throwable becomes code 999, and because toString is called on
                // a possibly null message, a missing message arrives as the text "null".
                val errorCode = if (e is RestException) e.errorCode else 999
                val message = if (e is RestException) {
                    e.message ?: "There is an error"
                } else {
                    e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        // The like response is a Chat list and goes to onSuccessGetData, just as a detail load
        // does.
        restModel.getLike(token, id).subscribe(observer)
        disposable.add(observer)
    }

    override fun callReportAPI(
        context: Context,
        restModel: ChatRestModel,
        id: String,
        reason: String?
    ) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response.filter { it.id == id })
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode = if (e is RestException) e.errorCode else 999
                val message = if (e is RestException) {
                    e.message ?: "There is an error"
                } else {
                    e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        // reason must be non-null even though the parameter allows null; a null value throws
        // before any request is made.
        restModel.getReport(token, id, reason!!).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetComentAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetComent(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode = if (e is RestException) e.errorCode else 999
                val message = if (e is RestException) {
                    e.message ?: "There is an error"
                } else {
                    e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        // Uses getsComent, not getComent, and is the only call whose result reaches
        // onSuccessGetComent.
        restModel.getsComent(token, id).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // The field is replaced with what renew returns, so observers registered later go to the
        // new instance.
        disposable = disposable.renew()
    }

    override fun callComentAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode = if (e is RestException) e.errorCode else 999
                val message = if (e is RestException) {
                    e.message ?: "There is an error"
                } else {
                    e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        // The id here is whatever string the presenter passes, and the response is delivered as
        // post data.
        restModel.getComent(token, id).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetDataAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {
            }

            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode = if (e is RestException) e.errorCode else 999
                val message = if (e is RestException) {
                    e.message ?: "There is an error"
                } else {
                    e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        restModel.detailPost(token, id).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Sends a comment. photo may be null and is passed through unchanged; the server's message
     * text goes to onSuccessSend.
     */
    override fun callSendAPI(
        context: Context,
        model: ChatRestModel,
        detail: String,
        id: String,
        photo: String?
    ) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {

            }

            override fun onNext(response: Message) {
                output?.onSuccessSend(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode = if (e is RestException) e.errorCode else 999
                val message = if (e is RestException) {
                    e.message ?: "There is an error"
                } else {
                    e.message.toString()
                }

                output?.onFailedAPI(errorCode, message)
            }
        }
        model.sendComent(token, detail, id, photo).subscribe(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        // Called from the presenter's onDestroy.
        disposable.dispose()
    }
}
