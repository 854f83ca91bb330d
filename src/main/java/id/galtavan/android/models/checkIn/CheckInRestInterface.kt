/*
 * Declares the check-in endpoints under checkin/, which CheckInRestModel creates through
 * RestClient.createService and then calls. Only add takes its values as RequestBody parts and answers
 * with a Message. Every other call takes plain strings and answers with a list of CheckIn records.
 */
package id.galtavan.android.models.checkIn

import id.galtavan.android.models.Message
import id.galtavan.android.models.transaction.Transaction

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import okhttp3.RequestBody
import io.reactivex.Observable
interface CheckInRestInterface {
    @Multipart
    @POST("checkin/pay.php")
    fun add(
        @Part("key") key: RequestBody,
        @Part("code") code: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody
    ): Observable<Message>

    /**
     * gets and getsdata take the same key and id parameters and differ only in path.
     */
    @GET("checkin/pax.php")
    fun gets(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<CheckIn>>

    @GET("checkin/datapax.php")
    fun getsdata(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<CheckIn>>

    @GET("checkin/finishdrive.php")
    fun finishDrive(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
    ): Observable<List<CheckIn>>

    @GET("checkin/startdrive.php")
    fun startDrive(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
    ): Observable<List<CheckIn>>

    /**
     * The Kotlin parameter is named id, but its value is sent under the name code.
     */
    @GET("checkin/getorder.php")
    fun searchByBarcode(
        @Query("key") key: String,
        @Query("code") id: String
    ): Observable<List<CheckIn>>

    /** The signed-in driver's trips, each day led by a "header" row. */
    @GET("checkin/history.php")
    fun history(@Query("key") key: String): Observable<List<Transaction>>
}
