/*
 * Wraps PriceVariantRestInterface for the app: each method calls the matching interface method
 * through getRestInterface, then chains subscribeOn(Schedulers.io()) and observeOn(AndroidSchedulers.mainThread()) onto the returned Observable and hands
 * that result back unchanged.
 */
package id.galtavan.android.models.priceVariant

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PriceVariantRestModel(context: Context) : RestModel<PriceVariantRestInterface>(context) {

    fun add(key:String, nominal: String, id_product:String, price: String) :Observable<Message> {
        return getRestInterface().add(key, nominal, price, id_product).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * All four arguments keep their order, and the last goes to the interface parameter sent as
     * "nominal".
     */
    fun update(key:String,id: String, minimal: String, nominal:String) : Observable<Message> {
        return getRestInterface().update(key, id, minimal, nominal).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(key:String, id: String) : Observable<Message> {
        return getRestInterface().delete(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key:String, id_product: String) :Observable<List<PriceVariant>> {
        return getRestInterface().gets(key, id_product).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Built by RestClient.createService.
     */
    override fun createRestInterface(): PriceVariantRestInterface {
        return RestClient.createService(PriceVariantRestInterface::class.java)
    }
}
