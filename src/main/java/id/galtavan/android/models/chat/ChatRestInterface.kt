/*
 * Declares the Retrofit endpoints for posts, comments, likes, reports and chat messages. Read
 * calls are GETs with key, and usually id, in the query, and they return an Observable of a Chat list.
 * Chat history comes back as one DetailChat, and write calls return a Message. Posts, comments and
 * user chats, which may carry an image, are sent as multipart, while plain chat text is
 * form-encoded.
 */
package id.galtavan.android.models.chat

import id.galtavan.android.models.Message

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import io.reactivex.Observable
interface ChatRestInterface {
    @GET("posting/data.php")
    @JvmSuppressWildcards
    fun getsPost(
        @Query("key") key: String
    ): Observable<List<Chat>>

    @GET("posting/detaildata.php")
    @JvmSuppressWildcards
    fun detailPost(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    @GET("posting/like.php")
    @JvmSuppressWildcards
    fun getLike(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    @GET("posting/coment.php")
    @JvmSuppressWildcards
    fun getsComent(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    /**
     * A report is also a GET: the report text goes in the URL query beside key and id, and the
     * response is read as a Chat list.
     */
    @GET("posting/report.php")
    @JvmSuppressWildcards
    fun getReport(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("report") report: String
    ): Observable<List<Chat>>


    @GET("posting/coment.php")
    @JvmSuppressWildcards
    fun getComent(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>


    @GET("posting/likecoment.php")
    @JvmSuppressWildcards
    fun getLikeComent(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    @Multipart
    @POST("posting/sendpost.php")
    @JvmSuppressWildcards
    fun sendPost(
        @Part("key") key: RequestBody?,
        @Part("detail") detail: RequestBody?,
        @Part img: MultipartBody.Part?,
    ): Observable<Message>

    /**
     * Same layout as sendPost, with an extra id text part.
     */
    @Multipart
    @POST("posting/sendcoment.php")
    @JvmSuppressWildcards
    fun sendComent(
        @Part("key") key: RequestBody?,
        @Part("detail") detail: RequestBody?,
        @Part("id") id: RequestBody?,
        @Part img: MultipartBody.Part?,
    ): Observable<Message>

    /**
     * Returns one DetailChat holding info and a message list, not a list. type and no_invoice are
     * sent next to id as query parameters.
     */
    @GET("chat/list.php")
    @JvmSuppressWildcards
    fun getChat(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("type") type: String,
        @Query("no_invoice") no_invoice: String
    ): Observable<DetailChat>

    /**
     * Sends text only, form-encoded. All five fields are non-null strings, so a caller must supply
     * some value for each one, even for no_invoice.
     */
    @FormUrlEncoded
    @POST("chat/chat.php")
    @JvmSuppressWildcards
    fun send(
        @Field("key") key: String,
        @Field("detail") detail: String,
        @Field("receiver") receiver: String,
        @Field("type") type: String,
        @Field("no_invoice") no_invoice: String
    ): Observable<Message>


    //user
    @GET("chat/listuser.php")
    @JvmSuppressWildcards
    fun getChatUser(
        @Query("key") key: String,
        @Query("id") id: String,
    ): Observable<DetailChat>

    /**
     * The multipart variant of sending: it has a receiver part and an optional image, but no type
     * or no_invoice field.
     */
    @Multipart
    @POST("chat/sendchat.php")
    @JvmSuppressWildcards
    fun sendChat(
        @Part("key") key: RequestBody?,
        @Part("detail") detail: RequestBody?,
        @Part("receiver") receiver: RequestBody?,
        @Part img: MultipartBody.Part?,
    ): Observable<Message>

}
