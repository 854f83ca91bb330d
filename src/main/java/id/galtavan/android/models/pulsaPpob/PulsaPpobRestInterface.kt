package id.galtavan.android.models.pulsaPpob

import id.galtavan.android.models.Message

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Observable
interface PulsaPpobRestInterface {
    /**
     * The products of one category (jenis) for the operator of the phone number in search.
     */
    @GET("ppob/prefix.php")
    fun searchPrefix(
        @Query("key") key: String,
        @Query("jenis") jenis: String,
        @Query("search") search: String
    ): Observable<MutableList<PulsaPpob>>

    /**
     * The electricity tokens (jenis) for the meter number in search.
     */
    @GET("ppob/token.php")
    fun searchToken(
        @Query("key") key: String,
        @Query("jenis") jenis: String,
        @Query("search") search: String
    ): Observable<List<PulsaPpob>>

    @FormUrlEncoded
    @POST("ppob/order.php")
    fun order(
        @Field("key") key: String,
        @Field("buyer_sku_code") sku: String,
        @Field("customer_no") customerNo: String
    ): Observable<Message>
}
