/*
 * Wraps PriceRestInterface: getChat, getPrice and gets pass their arguments unchanged to the
 * same-named interface calls and chain d(n7.a_2.a) and a(a_2.a()) onto each returned d_2.
 */
package id.galtavan.android.models.price

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable as d_2
import io.reactivex.schedulers.Schedulers

class PriceRestModel(context: Context) : RestModel<PriceRestInterface>(context) {

    fun getChat(key:String) :d_2<List<Price>> {
        return getRestInterface().getChat(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getPrice(key:String, type: String) :d_2<List<Price>> {
        return getRestInterface().getPrice(key, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key:String, nominal: Double) :d_2<List<Price>> {
        return getRestInterface().gets(key, nominal).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    override fun createRestInterface(): PriceRestInterface {
        return RestClient.createService(PriceRestInterface::class.java)
    }
}
