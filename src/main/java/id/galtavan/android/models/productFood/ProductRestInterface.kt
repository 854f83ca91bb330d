package id.galtavan.android.models.productFood

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ProductRestInterface {

    /** Products of every store of one kind: food, mart, drugs or service. */
    @GET("productfood/list.php")
    fun getsType(@Query("key") key: String, @Query("type") type: String): Observable<MutableList<Product>>

    /** The products of one store. */
    @GET("productfood/store.php")
    fun getProduct(@Query("key") key: String, @Query("id_store") id_store: String): Observable<MutableList<Product>>
}
