/*
 * Runs the REST calls of the transaction detail screen and hands their results to output. Each
 * call reads the session token, subscribes a DisposableObserver to a TransactionRestModel
 * observable and adds that observer to a CompositeDisposable. onDestroy disposes every call still
 * pending, and onRestartDisposable swaps in a fresh container through renew. Results go to
 * onSuccessGetDetail or onSuccessPay, and errors go to onFailedAPI with a code and a message.
 */
package id.galtavan.android.feature.transaction.detail

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.Message
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class DetailInteractor(
    var output: DetailContract.InteractorOutput?
): DetailContract.Interactor{

    /**
     * A var so that onRestartDisposable can replace it; in RxJava, a disposed CompositeDisposable
     * disposes at once any observer added to it later.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    private val appSession = AppSession()

    override fun callGetDetailAPI(
        context: Context,
        restModel: TransactionRestModel,
        id: String
    ) {
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<DetailTransaction>() {
            override fun onNext(response: DetailTransaction) {
                output?.onSuccessGetDetail(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Non-REST errors report code 999 with the throwable's message, which becomes the
                // text "null" when absent because toString is called on a nullable value.
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    // A RestException supplies its own code, and a null message falls back to
                    // "There is an error".
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        // token!! throws when the session holds no token, before any request is made.
        restModel.getDetailTransaction(token!!, id).subscribe(observer)
        disposable.add(observer)

    }

    override fun callPayPiutangAPI(
        context: Context,
        restModel: TransactionRestModel,
        id: String,
        total: String
    ) {
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessPay(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        // The total parameter is sent as the amount to pay, again with the token asserted
        // non-null.
        restModel.payPiutang(token!!, id, total).subscribe(observer)
        disposable.add(observer)
    }

    override fun callRatingAPI(
        context: Context,
        restModel: TransactionRestModel,
        id: String,
        rating: String,
        comment: String,
        tujuan: String
    ) {
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                // A rating success is reported through onSuccessPay, the same callback used for
                // payments.
                output?.onSuccessPay(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        // Arguments are forwarded in the order id, rating, comment, tujuan.
        restModel.rating(token!!, id, rating, comment, tujuan).subscribe(observer)
        disposable.add(observer)
    }

    override fun getToken(context: Context): String {
        val token = appSession.getToken(context)
        // Throws NullPointerException when no token is stored.
        return token!!
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun getUserLevel(context: Context): String {
        // A missing level is returned as an empty string instead of null; getUserPaket does the
        // same for the package.
        return appSession.getLevel(context) ?: ""
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context) ?: ""
    }

    override fun onDestroy() {
        // Disposes every observer added so far, so their results no longer reach output.
        disposable.dispose()
    }
}
