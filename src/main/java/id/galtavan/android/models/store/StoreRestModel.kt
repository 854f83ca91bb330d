/*
 * Maps StoreRestInterface, built by RestClient.create, to store listings, search, the signed-in
 * store's data, user data, the on/off switch and saving a location; every method routes its
 * Observable through the private on().
 */
package id.galtavan.android.models.store

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each call runs its request on the io scheduler and delivers results on the main thread.
 */
class StoreRestModel(context: Context) : RestModel<StoreRestInterface>(context) {
    override fun createRestInterface(): StoreRestInterface {
        return RestClient.create(StoreRestInterface::class.java)
    }

    /**
     * The four listings share store/list.php and differ only in the type string: getResto sends
     * "food", getMart "mart", getPharmacy "health" and getService "service".
     */
    fun getResto(key: String): Observable<MutableList<Store>> = on(restInterface.getsType(key, "food"))

    fun getMart(key: String): Observable<MutableList<Store>> = on(restInterface.getsType(key, "mart"))

    fun getPharmacy(key: String): Observable<MutableList<Store>> = on(restInterface.getsType(key, "health"))

    fun getService(key: String): Observable<MutableList<Store>> = on(restInterface.getsType(key, "service"))

    fun gets(key: String, feature: String, id: String): Observable<MutableList<Store>> =
        on(restInterface.gets(key, feature, id))

    fun searchResto(key: String, search: String, feature: String): Observable<MutableList<Store>> =
        on(restInterface.searchResto(key, search, feature))

    fun getStore(key: String): Observable<MutableList<Store>> = on(restInterface.getStore(key))

    fun getUser(key: String): Observable<MutableList<Store>> = on(restInterface.getUser(key))

    /**
     * action is passed as given, and the reply is typed as a Store list, as it is for getStore.
     */
    fun getAction(key: String, action: String): Observable<MutableList<Store>> = on(restInterface.getAction(key, action))

    /**
     * Latitude and longitude go as strings, so the caller formats them; the form POST answers with
     * a Message.
     */
    fun saveLocation(key: String, location: String, latitude: String, longitude: String): Observable<Message> =
        on(restInterface.saveLocation(key, location, latitude, longitude))

    /**
     * Generic, so Store lists and Message replies share one threading setup.
     */
    private fun <T> on(o: Observable<T>): Observable<T> =
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
