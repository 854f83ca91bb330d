package id.galtavan.android.models.productFood

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ProductRestInterface {

    /** Products of every store of one kind: food, mart, health or service. */
    @GET("productfood/list.php")
    fun getsType(@Query("key") key: String, @Query("type") type: String): Observable<MutableList<Product>>

    /** The products of one store. */
    @GET("productfood/store.php")
    fun getProduct(@Query("key") key: String, @Query("id_store") id_store: String): Observable<MutableList<Product>>

    /** The products of one store for the chooser; have_stock "1" leaves out those sold out. */
    @GET("productfood/store.php")
    fun choose(@Query("key") key: String, @Query("have_stock") have_stock: String,
               @Query("id_store") id_store: String): Observable<MutableList<Product>>

    @GET("productfood/search.php")
    fun chooseSearch(@Query("key") key: String, @Query("search") search: String,
                     @Query("have_stock") have_stock: String, @Query("id_store") id_store: String): Observable<MutableList<Product>>

    /** A product's variants, or the product itself when it has none. */
    @GET("productfood/variant.php")
    fun getsVariable(@Query("key") key: String, @Query("id_product") id_product: String,
                     @Query("have_stock") have_stock: String): Observable<MutableList<Product>>
}
