/*
 * Wraps PriceRestInterface: getChat, getPrice and gets pass their arguments unchanged to the
 * same-named interface calls and chain d(n7.a_2.a) and a(a_2.a()) onto each returned d_2.
 */
package id.galtavan.android.models.price

import a7.a_2

import unnamed.NumberFormatter

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import z6.d_2

class PriceRestModel(context: Context) : RestModel<PriceRestInterface>(context) {

    fun getChat(key:String) :d_2<List<Price>> {
        return getRestInterface().getChat(key).d(n7.a_2.a).a(a_2.a())
    }

    fun getPrice(key:String, type: String) :d_2<List<Price>> {
        return getRestInterface().getPrice(key, type).d(n7.a_2.a).a(a_2.a())
    }

    fun gets(key:String, nominal: Double) :d_2<List<Price>> {
        return getRestInterface().gets(key, nominal).d(n7.a_2.a).a(a_2.a())
    }


    /**
     * Creates the interface instance from RestClient.Companion; the as cast throws
     * ClassCastException if createService returns something other than a PriceRestInterface.
     */
    override fun createRestInterface(): PriceRestInterface {
        return NumberFormatter.createService(RestClient.Companion,
            PriceRestInterface::class.java) as PriceRestInterface
    }
}
