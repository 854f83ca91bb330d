/*
 * Retrofit endpoints for seats and passengers, using three encodings: query-string GETs for
 * listing, deleting and booking, form-encoded POSTs for adding passengers, and multipart POSTs for
 * updating seats and inserting schedules. The list, delete, book and passenger calls parse a JSON
 * array of Seat, while the multipart calls parse a Message. Every call takes key as its first
 * parameter.
 */
package id.galtavan.android.models.seat

import id.galtavan.android.models.Message
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Observable

interface SeatRestInterface {
    @GET("car/listseat.php")
     fun getSeat(
            @Query("key") key : String,
            @Query("id_route") id : String
    ) : Observable<List<Seat>>

    @GET("car/seat.php")
     fun gets(
            @Query("key") key : String,
            @Query("id_car") id : String,
                 @Query("date") date : String
    ) : Observable<List<Seat>>

    @GET("car/deleteseat.php")
     fun delete(
            @Query("key") key : String,
            @Query("id_car") id : String
    ) : Observable<List<Seat>>

    @GET("car/seatbook.php")
     fun book(
            @Query("key") key : String,
            @Query("id_seat") id : String,
                 @Query("date") date : String
    ) : Observable<List<Seat>>

    /**
     * The seat field is nullable, and Retrofit leaves a null Field out of the form body instead of
     * sending an empty value.
     */
    @FormUrlEncoded
    @POST("car/addpax.php")
     fun addPax(
            @Field("key") key : String,
            @Field("name") name : String,
            @Field("old") old : String,
            @Field("seat") seat : String?,
            @Field("session") session : String,
            @Field("date") date : String
    ) : Observable<List<Seat>>

    /**
     * Takes the same fields as addPax but posts to addpaxnoseat.php.
     */
    @FormUrlEncoded
    @POST("car/addpaxnoseat.php")
    fun addPaxNoseat(
            @Field("key") key : String,
            @Field("name") name : String,
            @Field("old") old : String,
            @Field("seat") seat : String?,
            @Field("session") session : String,
            @Field("date") date : String
    ) : Observable<List<Seat>>

    /**
     * Multipart parts must be prebuilt RequestBody values, so SeatRestModel wraps each String
     * before it calls these methods.
     */
    @Multipart
    @POST("car/updateseat.php")
     fun updateSeat(
        @Part("key") key : RequestBody,
        @Part("id") id : RequestBody,
        @Part("name") name : RequestBody,
        @Part("level") level : RequestBody
    ) : Observable<Message>

    @Multipart
    @POST("car/insertseat.php")
     fun addSchedule(
            @Part("key") key : RequestBody,
            @Part("id_seat") id_seat : RequestBody,
            @Part("price") price : RequestBody,
            @Part("date_first") datefirst: RequestBody,
            @Part("date_last") datelast : RequestBody
    ) : Observable<Message>


}
