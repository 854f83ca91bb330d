/*
 * Lets callers use the city endpoints with plain strings. add and update convert each argument
 * with the toRequestBody helper before calling CityRestInterface, while the lookups pass their
 * strings straight through. Every method then applies the same .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) chain, so
 * callers always receive the result through that chain.
 */
package id.galtavan.android.models.city

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import okhttp3.RequestBody.Companion.toRequestBody

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel


import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class CityRestModel(context: Context) : RestModel<CityRestInterface>(context) {

    /**
     * The nine String parameters map by position onto the interface's parts, so their order must
     * match CityRestInterface.add exactly; a swap still compiles.
     */
    fun add(
        key: String,
        id_car: String,
        departure: String,
        departuredetail: String,
        departurehour: String,
        destination: String,
        destinationdetail: String,
        destinationhour: String,
        driver: String
    ) : Observable<Message> = restInterface.add(key.toRequestBody(), id_car.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver
        .toRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun delete(key: String, id: String) : Observable<Message> = restInterface
        .delete(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun detail(key: String, id: String) : Observable<City> = restInterface
        .detail(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Needs no key, matching the interface.
     */
    fun getArea() : Observable<List<City>> = restInterface
            .getArea().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getRoute(key: String, id_car: String) : Observable<List<Route>> = restInterface
        .getRoute(key, id_car).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getType(key: String) : Observable<List<Type>> = restInterface
        .getType(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getTypes() : Observable<List<Type>> = restInterface
        .getTypes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun gets(key: String) : Observable<List<City>> = restInterface
        .gets(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun search(key: String, search: String) : Observable<List<City>> = restInterface
        .search(key, search).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same layout as add, except that the second value is the record id, not id_car.
     */
    fun update(
        key: String,
        id: String,
        departure: String,
        departuredetail: String,
        departurehour: String,
        destination: String,
        destinationdetail: String,
        destinationhour: String,
        driver: String
    ) : Observable<Message> = restInterface.update(key.toRequestBody(), id.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver
            .toRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The only place here where a CityRestInterface is created, through RestClient.createService,
     * for the inherited restInterface.
     */
    override fun createRestInterface(): CityRestInterface = RestClient.createService(CityRestInterface::class.java)
}
