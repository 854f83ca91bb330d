/*
 * Exposes the four order endpoints as Observables whose requests run on the IO scheduler and whose
 * results arrive on the Android main thread. Each method only forwards the key to the matching
 * OrderRestInterface call. The interface instance comes from the RestModel base class through
 * createRestInterface.
 */
package id.galtavan.android.models.order

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderRestModel(context: Context) : RestModel<OrderRestInterface>(context) {
    /**
     * Gives the base class its OrderRestInterface, created by RestClient.
     */
    override fun createRestInterface() : OrderRestInterface {
        return RestClient.create(OrderRestInterface::class.java)
    }

    fun getDriver(
        key: String
        ) : Observable<List<Order>> {
        // The !! makes a null return from the interface fail here with NullPointerException rather
        // than handing null to callers.
        return restInterface.getDriver(
            key
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPromo(
        key: String
    ): Observable<List<Order>> {
    return restInterface.getPromo(
        key
    )!!
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOrder(
        key: String
    ): Observable<List<Order>> {
        return restInterface.getOrder(
            key
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getNotif(
        key: String
    ): Observable<List<Order>> {
        return restInterface.getNotif(
            key
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
