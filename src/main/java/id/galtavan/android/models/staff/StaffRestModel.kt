/*
 * StaffRestInterface for callers with plain strings; replies arrive on the main thread.
 */
package id.galtavan.android.models.staff

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StaffRestModel(context: Context) : RestModel<StaffRestInterface>(context) {

    /**
     * Built by RestClient.create from StaffRestInterface.
     */
    override fun createRestInterface(): StaffRestInterface = RestClient.create(StaffRestInterface::class.java)

    fun getsChat(key: String): Observable<List<Staff>> = restInterface.getsChat(key).io()

    fun searchChat(key: String, search: String): Observable<List<Staff>> = restInterface.searchChat(key, search).io()

    /**
     * The code is sent exactly as the caller gives it.
     */
    fun scanUser(key: String, code: String): Observable<List<Staff>> = restInterface.scanUser(key, code).io()

    /**
     * delete answers with one Message, while the other four calls give lists of Staff.
     */
    fun delete(key: String, id: String): Observable<Message> = restInterface.delete(key, id).io()

    fun gets(key: String): Observable<List<Staff>> = restInterface.gets(key).io()

    /**
     * Private extension shared by all five calls: subscribeOn(Schedulers.io()) keeps the request
     * off the main thread and observeOn hands the reply back to it; its return type is inferred as
     * Observable<T>.
     */
    private fun <T> Observable<T>.io() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
