/*
 * Wraps PriceRestInterface: getChat, getPrice and gets pass their arguments unchanged to the
 * same-named interface calls and chain subscribeOn(Schedulers.io()) and observeOn(AndroidSchedulers.mainThread()) onto each returned Observable.
 */
package id.galtavan.android.models.price

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PriceRestModel(context: Context) : RestModel<PriceRestInterface>(context) {

    fun getChat(key:String) :Observable<List<Price>> {
        return getRestInterface().getChat(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getPrice(key:String, type: String) :Observable<List<Price>> {
        return getRestInterface().getPrice(key, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key:String, nominal: Double) :Observable<List<Price>> {
        return getRestInterface().gets(key, nominal).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    override fun createRestInterface(): PriceRestInterface {
        return RestClient.createService(PriceRestInterface::class.java)
    }
}
