package id.galtavan.android.models.typestore

import a7.a_2

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import unnamed.createService

import z6.d_2

class TypeStoreRestModel(context: Context) : RestModel<TypeStoreRestInterface>(context) {
    override fun createRestInterface(): TypeStoreRestInterface {
        return RestClient.createService(TypeStoreRestInterface::class.java)
    }

    /**
     * Applies the same d and a chain as every UserRestModel method before returning the request.
     */
    fun geTypestore(key: String): d_2<List<TypeStore>> {
        return restInterface.geTypestore()
            .d(n7.a_2.a)
            .a(a_2.a())
    }
}
