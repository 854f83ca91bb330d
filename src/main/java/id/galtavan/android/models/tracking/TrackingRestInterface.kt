/*
 * Declares the Retrofit GET endpoints for tracking, each returning an RxJava Observable that emits
 * the parsed list of Tracking records.
 */
package id.galtavan.android.models.tracking

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface TrackingRestInterface {
    @GET("tracking/track.php")
    fun getTrack(
        @Query("driver") driver: String,
        @Query("type") type: String
    ): Observable<List<Tracking>>
    @GET("tracking/tracking.php")
    fun getTracking(
        @Query("driver") driver: String
    ): Observable<List<Tracking>>

}
