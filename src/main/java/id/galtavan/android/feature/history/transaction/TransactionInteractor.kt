/*
 * Fetches the user's transactions and hands them to the output: either a list filtered by a start
 * date, end date and status, or a search by id. Each call reads the session token, subscribes an
 * observer to the rest model's request and adds that observer to one CompositeDisposable, so
 * onDestroy stops every request still running. A failure reaches onFailedAPI with the
 * RestException's code and message, or with 999 and the throwable's message for any other error.
 */
package id.galtavan.android.feature.history.transaction

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.transaction.HistoryTransaction
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable and read inside each callback, so a reply that arrives after it is set to
 * null is dropped.
 */
class TransactionInteractor(var output: TransactionContract.InteractorOutput?) : TransactionContract.Interactor{

    private var disposable : CompositeDisposable = CompositeDisposable()
    private val appSession : AppSession = AppSession()

    /**
     * Requires a stored session token: oToken!! throws before any request is made if none is
     * stored.
     */
    override fun callGetHistoryAPI(context : Context, restModel: TransactionRestModel, awal : String, akhir : String, status : String) {
        val oToken = appSession.getToken(context)

        val observer = object : DisposableObserver<List<HistoryTransaction>>() {
                    override fun onNext(t: List<HistoryTransaction>) = output?.onSuccessGetHistory(t) ?: Unit

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // 999 is the code for any error that is not a RestException.
                        var code = 999
                        // toString on a null message gives the text "null", so an error without a
                        // message still reports something.
                        var msg = e.message.toString()
                        when (e) {
                            is RestException -> {
                                code = e.errorCode
                                // A RestException without a message still gives the user readable
                                // text.
                                msg = e.message ?: "There is an error"
                            }
                        }
                        output?.onFailedAPI(code,msg)
                    }

                    override fun onComplete() {

                    }
                }
        // subscribe, then keep the observer so it is disposed with the others
        restModel.historyTransaction(oToken!!, awal, akhir, status).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetSearchAPI(context : Context, restModel: TransactionRestModel, id : String) {
        val oToken = appSession.getToken(context)

        val observer = object : DisposableObserver<List<Transaction>>() {
                    override fun onNext(t: List<Transaction>) = output?.onSuccessGetSearch(t) ?: Unit

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var code = 999
                        var msg = e.message.toString()
                        when (e) {
                            is RestException -> {
                                code = e.errorCode
                                msg = e.message ?: "There is an error"
                            }
                        }
                        output?.onFailedAPI(code,msg)
                    }

                    override fun onComplete() {

                    }
                }
        // Like the history call, this throws before any request is made when no token is stored.
        restModel.searchTransaction(oToken!!, id).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Swaps in the container that renew returns, so later calls add their observers to it and
        // not to the old one.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
