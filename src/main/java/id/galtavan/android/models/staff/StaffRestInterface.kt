/*
 * The contact endpoints of the chat list (conversations, search, a scanned user code, delete) and
 * the courier list of the courier picker.
 */
package id.galtavan.android.models.staff

import id.galtavan.android.models.Message

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface StaffRestInterface {
    @GET("chat/contact.php")
    fun getsChat(@Query("key") key: String): Observable<List<Staff>>

    @GET("chat/search.php")
    fun searchChat(@Query("key") key: String, @Query("search") search: String): Observable<List<Staff>>

    @GET("chat/scan.php")
    fun scanUser(@Query("key") key: String, @Query("code") code: String): Observable<List<Staff>>

    @GET("chat/delete.php")
    fun delete(@Query("key") key: String, @Query("id") id: String): Observable<Message>

    @GET("staff/kurir.php")
    fun gets(@Query("key") key: String): Observable<List<Staff>>
}
