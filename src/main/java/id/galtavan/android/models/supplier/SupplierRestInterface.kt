/*
 * Declares Retrofit endpoints for supplier records. Every call sends "key" first and returns an Observable
 * typed to the parsed response: a Supplier list, a single Supplier or a Message.
 */
package id.galtavan.android.models.supplier

import id.galtavan.android.models.Message
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable
interface SupplierRestInterface {

    /**
     * The key travels only in the URL query string of supplier/list.php.
     */
    @GET("supplier/list.php")
    fun gets(
        @Query(value = "key") key: String
    ): Observable<List<Supplier>>

    /**
     * id_supplier selects the one record whose details are returned.
     */
    @GET("supplier/detail.php")
    fun detail(
        @Query(value = "key") key: String,
        @Query(value = "id_supplier") id: String
    ): Observable<Supplier>

    /**
     * Arguments go positionally into form-encoded fields, with telephone before email.
     */
    @FormUrlEncoded
    @POST("supplier/insert.php")
    fun add(
        @Field(value = "key") key: String,
        @Field(value = "name_supplier") name: String,
        @Field(value = "telephone") telpon: String,
        @Field(value = "email") email: String,
        @Field(value = "address") alamat: String
    ): Observable<Message>

    /**
     * Here email comes before telephone, the reverse of add, so callers must follow each
     * signature's own order.
     */
    @FormUrlEncoded
    @POST("supplier/update.php")
    fun update(
        @Field(value = "key") key: String,
        @Field(value = "id") id: String,
        @Field(value = "name_supplier") name: String,
        @Field(value = "email") email: String,
        @Field(value = "telephone") telpon: String,
        @Field(value = "address") alamat: String
    ): Observable<Message>

    /**
     * A GET request that carries key and id in the query string.
     */
    @GET("supplier/delete.php")
    fun delete(
        @Query(value = "key") key: String,
        @Query(value = "id") id: String
    ): Observable<Message>

    /**
     * The value sent as "search" is held in a parameter named id.
     */
    @GET("supplier/search.php")
    fun search(
        @Query(value = "key") key: String,
        @Query(value = "search") id: String
    ): Observable<List<Supplier>>
}
