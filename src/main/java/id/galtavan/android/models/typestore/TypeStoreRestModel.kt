/*
 * Wraps the TypeStore Retrofit interface so the request runs on the IO scheduler and results
 * arrive on the Android main thread.
 */
package id.galtavan.android.models.typestore

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel


import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class TypeStoreRestModel(context: Context) : RestModel<TypeStoreRestInterface>(context) {
    override fun createRestInterface(): TypeStoreRestInterface {
        return RestClient.createService(TypeStoreRestInterface::class.java)
    }

    /**
     * The returned Observable is cold, so the HTTP call starts only when a caller subscribes.
     */
    fun geTypestore(key: String): Observable<List<TypeStore>> {
        return restInterface.geTypestore()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
