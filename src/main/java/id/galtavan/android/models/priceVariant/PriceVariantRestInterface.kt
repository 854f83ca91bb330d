/*
 * Declares create, update, delete and list calls for price variants. add and update are marked FormUrlEncoded
 * and POST and take Field parameters, while delete and gets are marked GET and take Query parameters. All
 * return a Message except gets, which returns a PriceVariant list.
 */
package id.galtavan.android.models.priceVariant

import id.galtavan.android.models.Message

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable
interface PriceVariantRestInterface  {
    @FormUrlEncoded @POST("pricevariant/insert.php") fun add(@Field("key") key:String, @Field("minimal") minimal: String, @Field("price") price:String, @Field("id_product") id_product: String) : Observable<Message>
    @FormUrlEncoded @POST("pricevariant/update.php") fun update(@Field("key") key:String, @Field("id") id: String, @Field("minimal") minimal: String, @Field("nominal") nominal: String) : Observable<Message>

    @GET("pricevariant/delete.php") fun delete(@Query("key") key:String, @Query("id") id: String) : Observable<Message>
    @GET("pricevariant/list.php") fun gets(@Query("key") key:String, @Query("id_produk") id_produk: String) : Observable<List<PriceVariant>>

}
