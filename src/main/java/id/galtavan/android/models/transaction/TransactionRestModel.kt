/*
 * Wraps each TransactionRestInterface call so that the request runs on the RxJava io scheduler and
 * its results arrive on the Android main thread. The service is built once, in the RestModel
 * constructor, through createRestInterface, and every method reads it back with getRestInterface.
 * Nothing is sent until a caller subscribes to the returned Observable.
 */
package id.galtavan.android.models.transaction

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import id.galtavan.android.utils.Helper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TransactionRestModel(context: Context) : RestModel<TransactionRestInterface>(context) {

    /**
     * Shared by all calls: subscribeOn puts the network call on the io pool, and observeOn moves
     * onNext, onError and onComplete to the main thread.
     */
    private fun <T> Observable<T>.io(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun orderDirect(req: RequestTransaction): Observable<Order> = getRestInterface().orderDirect(req).io()

    /** The cart (data) goes in the JSON body with the request. */
    fun orderDirectFood(req: RequestTransaction, data: String): Observable<Order> =
        getRestInterface().orderDirectFood(req.also { it.data = data }).io()

    fun getDetailTopup(key: String, code: String): Observable<DetailTransaction> =
        getRestInterface().getDetailTopup(key, code).io()

    /**
     * Text values become text/plain parts. A null image gives a null part, so the payment goes
     * without a picture; otherwise the file at that path is sent as an image part named img.
     */
    fun payOrder(key: String, id: String, bank: String, image: String?): Observable<Order> =
        getRestInterface().payOrder(Helper.createPartFromString(key), Helper.createPartFromString(id),
            Helper.createPartFromString(bank), Helper.createPartFromFile(image)).io()

    fun getDetailTransaction(key: String, id: String): Observable<DetailTransaction> =
        getRestInterface().getDetailTransaction(key, id).io()

    fun payPiutang(key: String, id: String, total: String): Observable<Message> =
        getRestInterface().payPiutang(key, id, total).io()

    fun rating(key: String, id: String, rating: String, comment: String, tujuan: String): Observable<Message> =
        getRestInterface().rating(key, id, rating, comment, tujuan).io()

    fun historyBalance(key: String, first: String, last: String, status: String, typeStore: String?): Observable<List<HistoryTransaction>> =
        getRestInterface().historyBalance(key, first, last, status, typeStore).io()

    fun searchBalance(key: String, search: String): Observable<List<Transaction>> =
        getRestInterface().searchBalance(key, search).io()

    fun historyTransaction(key: String, first: String, last: String, status: String): Observable<List<HistoryTransaction>> =
        getRestInterface().historyTransaction(key, first, last, status).io()

    fun searchTransaction(key: String, search: String): Observable<List<Transaction>> =
        getRestInterface().searchTransaction(key, search).io()

    fun historyCommission(key: String, first: String, last: String, status: String): Observable<List<Comission>> =
        getRestInterface().historyCommission(key, first, last, status).io()

    /**
     * The RestModel constructor calls this before any initialiser of this class runs, so it must
     * not depend on fields declared here.
     */
    override fun createRestInterface(): TransactionRestInterface {
        return RestClient.createService(TransactionRestInterface::class.java)
    }
}
