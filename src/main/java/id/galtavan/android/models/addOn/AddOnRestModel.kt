/*
 * Wraps each AddOnRestInterface call one-to-one, passing the arguments through unchanged and
 * adding RxJava scheduling. The HTTP work runs on the io scheduler, and results reach subscribers
 * on the Android main thread. The service object comes from the inherited getRestInterface().
 */
package id.galtavan.android.models.addOn

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddOnRestModel(context: Context) : RestModel<AddOnRestInterface>(context) {

    /**
     * subscribeOn sets where the request runs, and observeOn sets where onNext and onError are
     * delivered. Without observeOn, results would arrive on an io thread, where touching views
     * throws. Every wrapper below repeats this pair.
     */
    fun add(key: String, name: String, nominal: String, id_product: String): Observable<Message> {
        return getRestInterface().add(key, name, nominal, id_product)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(key: String, id: String): Observable<Message> {
        return getRestInterface().delete(key, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key: String, id_product: String, position: Int): Observable<List<AddOn>> {
        return getRestInterface().gets(key, id_product, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun insert(key: String, id_addon: String): Observable<List<AddOn>> {
        return getRestInterface().insert(key, id_addon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun update(key: String, id: String, nama: String, nominal: String): Observable<Message> {
        return getRestInterface().update(key, id, nama, nominal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Overrides the RestModel hook by returning the implementation that RestClient.createService
     * builds for AddOnRestInterface.
     */
    override fun createRestInterface(): AddOnRestInterface {
        return RestClient.createService(AddOnRestInterface::class.java)
    }
}
