/*
 * Retrofit endpoints for role data. Retrofit generates the implementation. Each call returns a
 * cold Observable that sends its HTTP request only when it is subscribed.
 */
package id.galtavan.android.models.role

import id.galtavan.android.models.Message
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable

interface RoleRestInterface {
    @GET("role/list.php")
     fun getRole(
            @Query("key") key : String
    ) : Observable<List<Role>>

    @GET("role/itemrole.php")
     fun getDetailRole(
            @Query("key") key : String,
            @Query("id_role") id : String
    ) : Observable<List<Role>>

    @GET("role/listuser.php")
     fun getRoleUser(
            @Query("key") key : String
    ) : Observable<List<Role>>

    /**
     * Retrofit requires FormUrlEncoded for Field parameters, which are sent in the POST body
     * instead of the query string.
     */
    @FormUrlEncoded
    @POST("role/update.php")
     fun updateRole(
            @Field("key") key : String,
            @Field("value") value : String,
            @Field("id") id : String,
            @Field("name") name : String
    ) : Observable<Message>
}
