/*
 * Declares the transaction, top-up, balance and commission endpoints as Retrofit calls, each
 * returning an RxJava Observable that makes its request when subscribed. The paths are relative,
 * so they resolve against the base URL of the Retrofit instance that creates this interface.
 * Requests go out in four styles: a JSON body, query parameters, form-encoded fields and one
 * multipart upload.
 */
package id.galtavan.android.models.transaction

import id.galtavan.android.models.Message
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Observable
interface TransactionRestInterface {
    /**
     * The Gson converter that RestClient installs turns RequestTransaction into the JSON body.
     */
    @POST(value = "transaction/order.php")
    fun orderDirect(@Body req: RequestTransaction): Observable<Order>

    /**
     * Takes the same body type as orderDirect and differs only in the path; the cart travels
     * inside the request's data field.
     */
    @POST(value = "transaction/orderfood.php")
    fun orderDirectFood(@Body req: RequestTransaction): Observable<Order>

    @GET(value = "topup/detail.php")
    fun getDetailTopup(@Query(value = "key") key: String, @Query(value = "code") code: String): Observable<DetailTransaction>

    /**
     * Each text value must already be wrapped as a RequestBody part. img needs no name in its
     * annotation because MultipartBody.Part carries its own, and Retrofit leaves a null img out of
     * the request.
     */
    @Multipart
    @POST(value = "topup/pay.php")
    fun payOrder(@Part(value = "key") key: RequestBody, @Part(value = "id") id: RequestBody,
                 @Part(value = "bank") bank: RequestBody, @Part img: MultipartBody.Part?): Observable<Order>

    @GET(value = "transaction/detail.php")
    fun getDetailTransaction(@Query(value = "key") key: String, @Query(value = "id") id: String): Observable<DetailTransaction>

    /**
     * Form-encoded, so key, id and total go as URL-encoded body fields; total is a string the
     * caller formats.
     */
    @FormUrlEncoded
    @POST(value = "transaction/paypiutang.php")
    fun payPiutang(@Field(value = "key") key: String, @Field(value = "id") id: String,
                   @Field(value = "total") total: String): Observable<Message>

    @FormUrlEncoded
    @POST(value = "transaction/rating.php")
    fun rating(@Field(value = "key") key: String, @Field(value = "id") id: String, @Field(value = "rating") rating: String,
               @Field(value = "comment") comment: String, @Field(value = "tujuan") tujuan: String): Observable<Message>

    /**
     * typeStore may be null, and Retrofit drops a null query parameter, so that request then has
     * no typestore at all.
     */
    @GET(value = "balance/history.php")
    fun historyBalance(@Query(value = "key") key: String, @Query(value = "first") first: String, @Query(value = "last") last: String,
                       @Query(value = "status") status: String, @Query(value = "typestore") typeStore: String?): Observable<List<HistoryTransaction>>

    @GET(value = "balance/search.php")
    fun searchBalance(@Query(value = "key") key: String, @Query(value = "search") search: String): Observable<List<Transaction>>

    @GET(value = "transaction/history.php")
    fun historyTransaction(@Query(value = "key") key: String, @Query(value = "first") first: String, @Query(value = "last") last: String,
                           @Query(value = "status") status: String): Observable<List<HistoryTransaction>>

    @GET(value = "transaction/search.php")
    fun searchTransaction(@Query(value = "key") key: String, @Query(value = "search") search: String): Observable<List<Transaction>>

    @GET(value = "affiliate/commission.php")
    fun historyCommission(@Query(value = "key") key: String, @Query(value = "first") first: String, @Query(value = "last") last: String,
                          @Query(value = "status") status: String): Observable<List<Comission>>
}
