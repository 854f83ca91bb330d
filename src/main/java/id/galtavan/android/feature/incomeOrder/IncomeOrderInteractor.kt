/*
 * Runs three order requests (fetch, cancel and confirm), each authenticated with the session
 * token, and reports back through the nullable output. Every call builds an observer whose onNext
 * forwards the tracking list to the matching output callback. Its onError turns the failure into a
 * code and a message for onFailedAPI, and its onComplete does nothing. The observer is passed to
 * the request and to the shared disposable field, which onDestroy and onRestartDisposable act on.
 */
package id.galtavan.android.feature.incomeOrder

import android.content.Context
import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * Every callback uses a safe call on output, so results are dropped when it is null.
 */
class IncomeOrderInteractor(var output : IncomeOrderContract.InteractorOutput?) : IncomeOrderContract.Interactor {
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun getToken(context: Context): String {
        // The !! throws NullPointerException when the session holds no token, before any request
        // is built.
        return appSession.getToken(context)!!
    }

    override fun callCancelAPI(context: Context, restModel: BookRestModel, id: String, type: String) {
        val token = getToken(context)
        val cancel = restModel.getCancel(token, id, type)
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onNext(response: List<Tracking>) {
                output?.onSuccessCancel(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                // A RestException keeps its own code, with a fallback text when its message is
                // null. Any other error gets code 999, and a null message becomes the text "null"
                // through toString.
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    errorCode = 999
                }
                output?.onFailedAPI(errorCode,message)
            }

            override fun onComplete() {
            }
        }
        cancel.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Unlike cancel, confirm sends no type; its success feeds onSuccessAccept.
     */
    override fun callConfirmAPI(context: Context, restModel: BookRestModel, id: String) {
        val token = getToken(context)
        val accept = restModel.getAccept(token, id)
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onNext(response: List<Tracking>) {
                output?.onSuccessAccept(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    errorCode = 999
                }
                output?.onFailedAPI(errorCode,message)
            }

            override fun onComplete() {
            }
        }
        accept.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Uses the same error mapping as callCancelAPI; its success feeds onSuccessData.
     */
    override fun callTrackingAPI(context: Context, restModel: BookRestModel, id: String) {
        val token = getToken(context)
        val data = restModel.getData(token, id)
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onNext(response: List<Tracking>) {
                output?.onSuccessData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    errorCode = 999
                }
                output?.onFailedAPI(errorCode,message)
            }

            override fun onComplete() {
            }
        }
        data.subscribe(observer)
        disposable.add(observer)
    }
}
