/*
 * Declares Retrofit endpoints that mostly target customer/ paths but parse their responses as
 * Topup or a list of Topup. Reads and delete send plain query strings. addPenjualan sends a
 * form-encoded body. add and update send multipart parts, so their callers must wrap each value in
 * a RequestBody. addTopup is the only endpoint under topup/.
 */
package id.galtavan.android.models.topup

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
interface TopupRestInterface {

    @GET("customer/list.php")
    fun gets(
        @Query(value = "key") key: String
    ): Observable<List<Topup>>

    @GET("customer/detail.php")
    fun detail(
        @Query(value = "key") key: String,
        @Query(value = "id_customer") id: String
    ): Observable<Topup>

    /**
     * Posts form fields to customer/insertsales.php and parses the reply as a list, not a Message.
     */
    @FormUrlEncoded
    @POST("customer/insertsales.php")
    fun addPenjualan(
        @Field(value = "key") key: String,
        @Field(value = "name_customer") nama: String,
        @Field(value = "email") email: String,
        @Field(value = "telephone") telpon: String,
        @Field(value = "address") alamat: String
    ): Observable<List<Topup>>

    /**
     * Every field is a separate multipart part, so a string must become a RequestBody before this
     * call.
     */
    @Multipart
    @POST("customer/insert.php")
    fun add(
        @Part(value = "key") key: RequestBody,
        @Part(value = "name_customer") nama: RequestBody,
        @Part(value = "telephone") telpon: RequestBody,
        @Part(value = "email") email: RequestBody,
        @Part(value = "address") alamat: RequestBody,
        @Part(value = "customercode") customercode: RequestBody
    ): Observable<Message>

    /**
     * Parts are matched by their part name, not the parameter name. The parameter named telpon is
     * sent as "address", and telephone is sent as "telephone".
     */
    @Multipart
    @POST("customer/update.php")
    fun update(
        @Part(value = "key") key: RequestBody,
        @Part(value = "id") id: RequestBody,
        @Part(value = "name_customer") nama: RequestBody,
        @Part(value = "email") email: RequestBody,
        @Part(value = "telephone") telephone : RequestBody,
        @Part(value = "address") telpon: RequestBody,
        @Part(value = "customercode") customercode: RequestBody
    ): Observable<Message>

    @GET("customer/delete.php")
    fun delete(
        @Query(value = "key") key: String,
        @Query(value = "id") id: String
    ): Observable<Message>

    @GET("customer/search.php")
    fun search(
        @Query(value = "key") key: String,
        @Query(value = "search") id: String
    ): Observable<List<Topup>>

    /**
     * Both key and nominal are sent as GET query parameters, and the reply is parsed as a Topup
     * list.
     */
    @GET("topup/insert.php")
    fun addTopup(
        @Query(value = "key") key: String,
        @Query(value = "nominal") nominal: String
    ): Observable<List<Topup>>
}
