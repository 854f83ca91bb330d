package id.galtavan.android.models.store

import id.galtavan.android.models.Message
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StoreRestInterface {

    /** Stores of one kind: food, mart, health or service. */
    @GET("store/list.php")
    fun getsType(@Query("key") key: String, @Query("type") type: String): Observable<MutableList<Store>>

    /** Stores of a feature, narrowed to one category id when id is not blank. */
    @GET("store/category.php")
    fun gets(@Query("key") key: String, @Query("feature") feature: String,
             @Query("id") id: String): Observable<MutableList<Store>>

    @GET("store/search.php")
    fun searchResto(@Query("key") key: String, @Query("search") search: String,
                    @Query("feature") feature: String): Observable<MutableList<Store>>

    /** The signed-in user's own store with its counters and service flags. */
    @GET("store/datastore.php")
    fun getStore(@Query("key") key: String): Observable<MutableList<Store>>

    @GET("store/datauser.php")
    fun getUser(@Query("key") key: String): Observable<MutableList<Store>>

    /** Turns the signed-in store or driver "on" or "off". */
    @GET("store/action.php")
    fun getAction(@Query("key") key: String, @Query("action") action: String): Observable<MutableList<Store>>

    @FormUrlEncoded
    @POST("store/savelocation.php")
    fun saveLocation(@Field("key") key: String, @Field("location") location: String,
                     @Field("latitude") latitude: String, @Field("longitude") longitude: String): Observable<Message>
}
