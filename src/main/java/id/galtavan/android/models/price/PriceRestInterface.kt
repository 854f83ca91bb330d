/*
 * Declares three price lookups that each take a key string sent as "key" and yield an Observable wrapping
 * a list of Price.
 */
package id.galtavan.android.models.price

import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable
interface PriceRestInterface  {
    @GET("chat/fast.php") fun getChat(@Query("key") key:String) : Observable<List<Price>>

    @GET("price/listprice.php") fun getPrice(@Query("key") key:String, @Query("type") type: String) : Observable<List<Price>>

    @GET("price/list.php") fun gets(@Query("key") key:String, @Query("nominal") nominal: Double) : Observable<List<Price>>
}
