/*
 * Calls the commission history API with the stored token, the first and last bounds and a status,
 * and passes the result or the failure to its output. Each subscription goes into one
 * CompositeDisposable, which onDestroy disposes. The output is nullable, and each callback is
 * skipped while it is null.
 */
package id.galtavan.android.feature.afiliate.transaction

import android.content.Context
import id.galtavan.android.models.transaction.Comission
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class TransactionInteractor(var output: TransactionContract.InteractorOutput?) : TransactionContract.Interactor {
    private val disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetHistoryAPI(context: Context, restModel: TransactionRestModel, first: String, last: String, status: String) {
        // A token must be stored, because the !! throws when getToken returns null.
        disposable.add(restModel.historyCommission(appSession.getToken(context)!!, first, last, status)
            .subscribeWith(object : DisposableObserver<List<Comission>>() {
                override fun onNext(t: List<Comission>) = output?.onSuccessGetHistory(t) ?: Unit
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A RestException keeps its code and its message, with a default text when the
                    // message is null. Other errors use 999 and the message as text, so a null
                    // message arrives as "null".
                    if (e is RestException) output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                    else output?.onFailedAPI(999, e.message.toString())
                }
            }))
    }

    override fun onDestroy() = disposable.dispose()
}
