/*
 * Declares the Retrofit GET endpoints for news, each delivering the server's JSON array as an
 * Observable list of News.
 */
package id.galtavan.android.models.news

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface NewsRestInterface {

    /**
     * Same path as getNews but with no location query, so the server receives list.php without
     * parameters.
     */
    @GET("news/list.php")
    fun getNewsHome(

    ) : Observable<List<News>>

    @GET("news/banner.php")
    fun getBanner(
        @Query("location") location: String
    ) : Observable<List<News>>

    @GET("news/list.php")
    fun getNews(
        @Query("location") location: String
    ) : Observable<List<News>>
}
