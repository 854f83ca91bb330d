/*
 * Runs the topup-detail request for the presenter. It reads the session token, subscribes to
 * TransactionRestModel.getDetailTopup, and forwards either each response or a normalized error
 * code and message to the output. Subscriptions are kept in one CompositeDisposable, which
 * onDestroy disposes and onRestartDisposable replaces.
 */
package id.galtavan.android.feature.transaction.successTopup

import android.content.Context

import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

class SuccessInteractor(var output: SuccessContract.InteractorOutput?) : SuccessContract.Interactor {

    private val appSession = AppSession()
    private var disposable = CompositeDisposable()


    /**
     * A stored token is required, and a null token throws before any request is made.
     */
    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String) {
        val token = appSession.getToken(context)

        disposable.add(restModel.getDetailTopup(
            token!!,
            code
        ).subscribeWith(object : DisposableObserver<DetailTransaction>() {
            override fun onComplete() {

            }

            override fun onNext(response: DetailTransaction) {
                output?.onSuccessGetDetail(response)
            }

            // Every failure becomes a code and a message. A RestException keeps its own errorCode
            // and falls back to a fixed English text when it has no message. Any other throwable
            // is reported as 999, with its message becoming "null" if it has none.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var errorCode: Int
                var message: String
                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    message = throwable.message ?: "There is an error"
                } else {
                    errorCode = 999
                    message = throwable.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

        }))
    }

    /**
     * Swaps in the disposable returned by renew so later calls to callGetDetailAPI
     * add to it.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
