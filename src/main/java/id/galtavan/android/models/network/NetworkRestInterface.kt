/*
 * Retrofit GET endpoints of the affiliate network: the user's own list, a text search of it, and
 * one member's sub-network by id.
 */
package id.galtavan.android.models.network

import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable
interface NetworkRestInterface {
    @GET(value = "network/list.php")
    fun gets(@Query(value = "key") key: String): Observable<List<Network>>

    @GET(value = "network/search.php")
    fun search(@Query(value = "key") key: String, @Query(value = "search") search: String): Observable<List<Network>>

    @GET(value = "network/sub.php")
    fun sub(@Query(value = "key") key: String, @Query(value = "id") id: String): Observable<MutableList<Network>>
}
