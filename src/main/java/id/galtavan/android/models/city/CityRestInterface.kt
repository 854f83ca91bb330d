/*
 * Declares the city endpoints, which CityRestModel creates through RestClient.createService. add
 * and update take every field as a RequestBody part and answer with a Message. The lookups take plain
 * strings and answer with City, Route or Type data.
 */
package id.galtavan.android.models.city

import id.galtavan.android.models.Message

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import okhttp3.RequestBody
import io.reactivex.Observable
interface CityRestInterface {
    /**
     * add and update send the same seven trip fields plus driver. add identifies the record by
     * id_car, update by id.
     */
    @Multipart
    @POST("city/insert.php")
    fun add(
        @Part("key") key: RequestBody,
        @Part("id_car") id_car: RequestBody,
        @Part("departure") departure: RequestBody,
        @Part("departuredetail") departuredetail: RequestBody,
        @Part("departurehour") departurehour: RequestBody,
        @Part("destination") destination: RequestBody,
        @Part("destinationdetail") destinationdetail: RequestBody,
        @Part("destinationhour") destinationhour: RequestBody,
        @Part("driver") driver: RequestBody
    ): Observable<Message>

    @GET("city/delete.php")
    fun delete(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<Message>

    /**
     * The value passed as id is sent under the name id_customer.
     */
    @GET("city/detail.php")
    fun detail(
        @Query("key") key: String,
        @Query("id_customer") id: String
    ): Observable<City>

    /**
     * getArea and getTypes take no key, unlike every other call here.
     */
    @GET("city/area.php")
    fun getArea(

    ): Observable<List<City>>

    @GET("city/route.php")
    fun getRoute(
        @Query("key") key: String,
        @Query("id_car") id_car: String
    ): Observable<List<Route>>

    /**
     * Lives under profile/ rather than city/, and takes a key where getTypes does not.
     */
    @GET("profile/type.php")
    fun getType(
        @Query("key") key: String
    ): Observable<List<Type>>

    @GET("city/type.php")
    fun getTypes(): Observable<List<Type>>

    @GET("city/list.php")
    fun gets(
        @Query("key") key: String
    ): Observable<List<City>>

    /**
     * The Kotlin parameter is named id, but it carries the search text.
     */
    @GET("city/search.php")
    fun search(
        @Query("key") key: String,
        @Query("search") id: String
    ): Observable<List<City>>

    @Multipart
    @POST("city/update.php")
    fun update(
        @Part("key") key: RequestBody,
        @Part("id") id: RequestBody,
        @Part("departure") departure: RequestBody,
        @Part("departuredetail") departuredetail: RequestBody,
        @Part("departurehour") departurehour: RequestBody,
        @Part("destination") destination: RequestBody,
        @Part("destinationdetail") destinationdetail: RequestBody,
        @Part("destinationhour") destinationhour: RequestBody,
        @Part("driver") driver: RequestBody
    ): Observable<Message>
}
