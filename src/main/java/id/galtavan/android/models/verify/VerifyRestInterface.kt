/*
 * Two Retrofit endpoints for vehicle verification: listing the requests for a key, and a multipart
 * upload of a new one, where a null img part is left out.
 */
package id.galtavan.android.models.verify

import id.galtavan.android.models.Message
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface VerifyRestInterface {
    @GET("verify/list.php")
    fun gets(@Query("key") key: String): Observable<List<Verify>>

    @Multipart
    @POST("verify/add.php")
    fun add(@Part("key") key: RequestBody, @Part("id_type") idType: RequestBody, @Part img: MultipartBody.Part?): Observable<Message>
}
