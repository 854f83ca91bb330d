/*
 * Lets callers use the city endpoints with plain strings. add and update convert each argument
 * with the toRequestBody helper before calling CityRestInterface, while the lookups pass their
 * strings straight through. Every method then applies the same .d(n7.a_2.a).a(a_2.a()) chain, so
 * callers always receive the result through that chain.
 */
package id.galtavan.android.models.city

import a7.a_2

import android.content.Context

import helper.toRequestBody

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import createService

import z6.d_2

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
    ) : d_2<Message> = restInterface.add(key.toRequestBody(), id_car.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver
        .toRequestBody()).d(n7.a_2.a).a(a_2.a())

    fun delete(key: String, id: String) : d_2<Message> = restInterface
        .delete(key, id).d(n7.a_2.a).a(a_2.a())

    fun detail(key: String, id: String) : d_2<City> = restInterface
        .detail(key, id).d(n7.a_2.a).a(a_2.a())

    /**
     * Needs no key, matching the interface.
     */
    fun getArea() : d_2<List<City>> = restInterface
            .getArea().d(n7.a_2.a).a(a_2.a())

    fun getRoute(key: String, id_car: String) : d_2<List<Route>> = restInterface
        .getRoute(key, id_car).d(n7.a_2.a).a(a_2.a())

    fun getType(key: String) : d_2<List<Type>> = restInterface
        .getType(key).d(n7.a_2.a).a(a_2.a())

    fun getTypes() : d_2<List<Type>> = restInterface
        .getTypes().d(n7.a_2.a).a(a_2.a())

    fun gets(key: String) : d_2<List<City>> = restInterface
        .gets(key).d(n7.a_2.a).a(a_2.a())

    fun search(key: String, search: String) : d_2<List<City>> = restInterface
        .search(key, search).d(n7.a_2.a).a(a_2.a())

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
    ) : d_2<Message> = restInterface.update(key.toRequestBody(), id.toRequestBody(), departure.toRequestBody(), departuredetail.toRequestBody(), departurehour.toRequestBody(), destination.toRequestBody(), destinationdetail.toRequestBody(), destinationhour.toRequestBody(), driver
            .toRequestBody()).d(n7.a_2.a).a(a_2.a())

    /**
     * The only place here where a CityRestInterface is created, through RestClient.createService,
     * for the inherited restInterface.
     */
    override fun createRestInterface(): CityRestInterface = RestClient.createService(CityRestInterface::class.java)
}
