/*
 * Retrofit description of the voucher endpoints: a GET of the voucher list, and a form-encoded
 * POST that creates one and answers with a Message.
 */
package id.galtavan.android.models.discount

import id.galtavan.android.models.Message
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DiscountRestInterface {

    @GET("discount/list.php")
    fun gets(@Query("key") key: String): Observable<MutableList<Discount>>

    /**
     * The desc argument goes out as the form field named note.
     */
    @FormUrlEncoded
    @POST("discount/insert.php")
    fun add(@Field("key") key: String, @Field("code") code: String, @Field("note") desc: String,
            @Field("jenis") jenis: String, @Field("nominal") nominal: String): Observable<Message>
}
