/*
 * Turns ProductRestInterface, built by RestClient.create, into one method per listing: four by
 * store kind, one store's products, the chooser and its search, and a product's variants; every
 * one goes through the private on().
 */
package id.galtavan.android.models.productFood

import android.content.Context
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each call runs its request on the io scheduler and delivers results on the main thread.
 */
class ProductRestModel(context: Context) : RestModel<ProductRestInterface>(context) {
    override fun createRestInterface(): ProductRestInterface {
        return RestClient.create(ProductRestInterface::class.java)
    }

    /**
     * The four kind listings differ only in the type string: getsFood sends "food", getsMart
     * "mart", getsDrugs "health" and getsService "service".
     */
    fun getsFood(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "food"))

    fun getsMart(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "mart"))

    fun getsDrugs(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "health"))

    fun getsService(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "service"))

    fun getProduct(key: String, id_store: String): Observable<MutableList<Product>> =
        on(restInterface.getProduct(key, id_store))

    /**
     * have_stock is passed through untouched, so the caller decides whether sold-out products
     * appear.
     */
    fun choose(key: String, have_stock: String, id_store: String): Observable<MutableList<Product>> =
        on(restInterface.choose(key, have_stock, id_store))

    fun chooseSearch(key: String, search: String, have_stock: String, id_store: String): Observable<MutableList<Product>> =
        on(restInterface.chooseSearch(key, search, have_stock, id_store))

    fun getsVariable(key: String, id_product: String, have_stock: String): Observable<MutableList<Product>> =
        on(restInterface.getsVariable(key, id_product, have_stock))

    /**
     * Shared by every method so the threading is set in one place; it is generic over T so that
     * any reply type fits.
     */
    private fun <T> on(o: Observable<T>): Observable<T> =
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
