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

    fun getsFood(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "food"))

    fun getsMart(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "mart"))

    fun getsDrugs(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "drugs"))

    fun getsService(key: String): Observable<MutableList<Product>> = on(restInterface.getsType(key, "service"))

    fun getProduct(key: String, id_store: String): Observable<MutableList<Product>> =
        on(restInterface.getProduct(key, id_store))

    private fun <T> on(o: Observable<T>): Observable<T> =
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
