package id.galtavan.android.models.transaction

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import id.galtavan.android.utils.Helper
import io.reactivex.Observable as d_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TransactionRestModel(context: Context) : RestModel<TransactionRestInterface>(context) {

    private fun <T> d_2<T>.io(): d_2<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun orderDirect(req: RequestTransaction): d_2<Order> = getRestInterface().orderDirect(req).io()

    fun orderDirectFood(req: RequestTransaction, data: String): d_2<Order> =
        getRestInterface().orderDirectFood(req, data).io()

    fun getDetailTopup(key: String, code: String): d_2<DetailTransaction> =
        getRestInterface().getDetailTopup(key, code).io()

    fun payOrder(key: String, id: String, bank: String, image: String?): d_2<Order> =
        getRestInterface().payOrder(Helper.createPartFromString(key), Helper.createPartFromString(id),
            Helper.createPartFromString(bank), Helper.createPartFromFile(image)).io()

    fun getDetailTransaction(key: String, id: String): d_2<DetailTransaction> =
        getRestInterface().getDetailTransaction(key, id).io()

    fun payPiutang(key: String, id: String, total: String): d_2<Message> =
        getRestInterface().payPiutang(key, id, total).io()

    fun rating(key: String, id: String, rating: String, comment: String, tujuan: String): d_2<Message> =
        getRestInterface().rating(key, id, rating, comment, tujuan).io()

    fun historyBalance(key: String, first: String, last: String, status: String, typeStore: String?): d_2<List<HistoryTransaction>> =
        getRestInterface().historyBalance(key, first, last, status, typeStore).io()

    fun searchBalance(key: String, search: String): d_2<List<Transaction>> =
        getRestInterface().searchBalance(key, search).io()

    fun historyTransaction(key: String, first: String, last: String, status: String): d_2<List<HistoryTransaction>> =
        getRestInterface().historyTransaction(key, first, last, status).io()

    fun searchTransaction(key: String, search: String): d_2<List<Transaction>> =
        getRestInterface().searchTransaction(key, search).io()

    fun historyCommission(key: String, first: String, last: String, status: String): d_2<List<Comission>> =
        getRestInterface().historyCommission(key, first, last, status).io()

    override fun createRestInterface(): TransactionRestInterface {
        return RestClient.createService(TransactionRestInterface::class.java)
    }
}
