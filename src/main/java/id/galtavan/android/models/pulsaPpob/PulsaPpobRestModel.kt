/*
 * Wraps PulsaPpobRestInterface, built by RestClient.createService, to look up prepaid products by
 * phone prefix or meter number and to place an order, each call moving its request to the io
 * scheduler and its reply to the Android main thread.
 */
package id.galtavan.android.models.pulsaPpob

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.Observable
class PulsaPpobRestModel(context: Context) : RestModel<PulsaPpobRestInterface>(context) {
    override fun createRestInterface(): PulsaPpobRestInterface {
        return RestClient.createService(PulsaPpobRestInterface::class.java)
    }

    fun searchPrefix(key: String, jenis: String, search: String): Observable<MutableList<PulsaPpob>> {
        return restInterface.searchPrefix(key, jenis, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun searchToken(key: String, jenis: String, search: String): Observable<List<PulsaPpob>> {
        return restInterface.searchToken(key, jenis, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * sku is sent as buyer_sku_code and customerNo as customer_no, and the reply is one Message;
     * Retrofit issues a new request for each subscription, so subscribing twice places the order
     * twice.
     */
    fun order(key: String, sku: String, customerNo: String): Observable<Message> {
        return restInterface.order(key, sku, customerNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
