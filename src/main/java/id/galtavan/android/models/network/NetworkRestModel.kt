/*
 * Exposes the three network queries, each built on getRestInterface() from
 * RestClient.createService, with the request run on the io scheduler and the reply delivered on
 * the main thread.
 */
package id.galtavan.android.models.network

import android.content.Context
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NetworkRestModel(context: Context) : RestModel<NetworkRestInterface>(context) {

    fun gets(key: String): Observable<List<Network>> = getRestInterface().gets(key)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun search(key: String, search: String): Observable<List<Network>> = getRestInterface().search(key, search)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * sub is typed as a MutableList, so a caller may add to the rows it gets, while gets and
     * search are typed as read-only List.
     */
    fun sub(key: String, id: String): Observable<MutableList<Network>> = getRestInterface().sub(key, id)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun createRestInterface(): NetworkRestInterface = RestClient.createService(NetworkRestInterface::class.java)
}
