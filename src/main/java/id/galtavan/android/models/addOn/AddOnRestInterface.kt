/*
 * Declares the Retrofit calls for add-on records tied to a product. Creating and updating send
 * form-encoded POST bodies, while delete, list and insertdata put their arguments in the query
 * string. Each call returns a cold Observable, so a request goes out only when something
 * subscribes.
 */
package id.galtavan.android.models.addOn

import id.galtavan.android.models.Message
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable
interface AddOnRestInterface {

    @FormUrlEncoded
    @POST(value = "addon/insert.php")
    fun add(@Field(value = "key") key: String, @Field(value = "name_addon") name: String,
            @Field(value = "nominal") nominal: String, @Field(value = "id_product") id_product: String):
            Observable<Message>

    @GET(value = "addon/delete.php")
    fun delete(@Query(value = "key") key: String, @Query(value = "id") id: String):
            Observable<Message>

    /**
     * The wire name here is id_produk, while add sends id_product. For example, gets("k", "7", 0)
     * requests addon/list.php?key=k&id_produk=7&position=0, with the Int turned into text.
     */
    @GET(value = "addon/list.php")
    fun gets(@Query(value = "key") key: String, @Query(value = "id_produk") id_produk: String,
             @Query(value = "position") position: Int):
            Observable<List<AddOn>>

    @GET(value = "addon/insertdata.php")
    fun insert(@Query(value = "key") key: String, @Query(value = "id_addon") id_addon: String):
            Observable<List<AddOn>>

    @FormUrlEncoded
    @POST(value = "addon/update.php")
    fun update(@Field(value = "key") key: String, @Field(value = "id") id: String,
               @Field(value = "name_addon") nama: String, @Field(value = "nominal") nominal: String):
            Observable<Message>
}
