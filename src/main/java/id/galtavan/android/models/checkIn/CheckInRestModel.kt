/*
 * Lets callers use every check-in call with plain strings. Each method forwards its arguments in
 * order to the matching interface method. It then applies the same .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) chain,
 * so every result reaches the caller through that chain.
 */
package id.galtavan.android.models.checkIn

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel


import okhttp3.RequestBody
import id.galtavan.android.utils.Helper

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class CheckInRestModel(context: Context) : RestModel<CheckInRestInterface>(context) {
    /**
     * Each string is wrapped as a text/plain part. The arguments are
     * positional and all String, so swapping two still compiles but sends each value under the
     * wrong name.
     */
    fun add(
        key: String,
        code: String,
        latitude: String,
        longitude: String
    ) : Observable<Message> = restInterface.add(Helper.createPartFromString(key), Helper.createPartFromString(code), Helper.createPartFromString(latitude), Helper.createPartFromString(longitude))
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun gets(key: String, id: String) : Observable<List<CheckIn>> = restInterface
        .gets(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getsdata(key: String, id: String) : Observable<List<CheckIn>> = restInterface
        .getsdata(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun finishDrive(key: String, id: String, latitude: String, longitude: String) : Observable<List<CheckIn>> = restInterface
        .finishDrive(key, id, latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun startDrive(key: String, id: String, latitude: String, longitude: String) : Observable<List<CheckIn>> = restInterface
        .startDrive(key, id, latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun searchByBarcode(key: String, barcode: String) : Observable<List<CheckIn>> = restInterface
        .searchByBarcode(key, barcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun history(key: String) : Observable<List<Transaction>> = restInterface
        .history(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * This override is the only place here that creates a CheckInRestInterface, through
     * RestClient.createService, for the inherited restInterface.
     */
    override fun createRestInterface(): CheckInRestInterface = RestClient.createService(CheckInRestInterface::class.java)
}
