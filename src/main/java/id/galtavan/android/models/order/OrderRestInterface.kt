/*
 * Declares the Retrofit GET endpoints that return Order lists, each taking one key query
 * parameter. For example, getOrder("abc") requests history/dataorder.php?key=abc relative to the
 * client's base URL.
 */
package id.galtavan.android.models.order

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface OrderRestInterface {

    @GET("history/datadriver.php")
    fun getDriver(
        @Query("key") key: String
    ) : Observable<List<Order>>

    @GET("news/promo.php")
    fun getPromo(
        @Query("key") key: String
    ): Observable<List<Order>>

    @GET("history/dataorder.php")
    fun getOrder(
        @Query("key") key: String
    ): Observable<List<Order>>

    @GET("history/notiforder.php")
    fun getNotif(
        @Query("key") key: String
    ): Observable<List<Order>>
}
