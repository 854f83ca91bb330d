/*
 * Declares the Retrofit endpoints for sign-up, login, profile reads and updates, attendance with a
 * photo, password changes and token lookups, each returning an RxJava Observable. Form-encoded
 * calls send plain strings as fields. Multipart calls take prebuilt RequestBody parts plus an
 * optional file part. The token calls post a RequestLogout object as the request body. Many calls
 * carry a key value, sent as a form field, a query parameter or a multipart part depending on the
 * endpoint.
 */
package id.galtavan.android.models.user

import id.galtavan.android.models.Message

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import io.reactivex.Observable
interface UserRestInterface {
    @FormUrlEncoded
    @POST("profile/signup.php")
    fun register(
        @Field("type") type: String?,
        @Field("full_name") nama: String?,
        @Field("email") email: String?,
        @Field("phone_number") telpon: String?,
        @Field("password") password: String?,
        @Field("address") alamat: String?,
        @Field("plate") plate: String?,
        @Field("brand") brand: String?,
        @Field("color") color: String?,
        @Field("year") year: String?): Observable<Message>

    /**
     * Parameter order must match the positional call in UserRestModel.registeruser, because a swap
     * of two String arguments still compiles.
     */
    @FormUrlEncoded
    @POST("profile/signupuser.php")
    fun registeruser(
        @Field("full_name") nama: String?,
        @Field("username") username: String?,
        @Field("email") email: String?,
        @Field("phone_number") telpon: String?,
        @Field("address") alamat: String?,
        @Field("nik") nik: String?,
        @Field("ahliwaris") ahliwaris: String?,
        @Field("reff") reff: String?,
        @Field("password") password: String?,
        @Field("id_area") id_area:String?
    ): Observable<Message>

    /**
     * Each login variant replies with a list of Login records, not a single object.
     */
    @FormUrlEncoded
    @POST("profile/login.php")
    fun login(@Field("user") phone: String?): Observable<List<Login>>

    @FormUrlEncoded
    @POST("profile/ceklogin.php")
    fun ceklogin(@Field("user") phone: String?,@Field("kode") kode: String?): Observable<List<Login>>

    @FormUrlEncoded
    @POST("profile/loginuser.php")
    fun loginuser(@Field("user") phone: String?): Observable<List<Login>>

    /**
     * Sends key as a form field, unlike the profile reads below, which put it in the query string.
     */
    @FormUrlEncoded
    @POST("profile/autobid.php")
    fun getChangeAuto(@Field("key") key: String?): Observable<List<User>>

    @FormUrlEncoded
    @POST("profile/forgetpassword.php")
    fun forgotPassword(@Field("email") email: String?, @Field("user") user: String?): Observable<Message>

    @GET("profile/settings.php")
    fun getSetting(@Query("key") key: String?): Observable<List<User>>

    @GET("profile/dataaccount.php")
    fun getProfile(@Query("key") key: String?): Observable<List<User>>
    @GET("profile/datauser.php")
    fun getProfileUser(@Query("key") key: String?): Observable<List<User>>
    /**
     * Sends two query parameters. A null id_store is dropped from the URL while key is still sent.
     */
    @GET("profile/datastore.php")
    fun getProfileStore(@Query("key") key: String?, @Query ("id_store") id_store:String?): Observable<List<User>>

    @Multipart
    @POST("settings/updateaccount.php")
    fun updateProfile(
        @Part("key") key: RequestBody?,
        @Part("full_name") nama: RequestBody?,
        @Part("email") email: RequestBody?,
        @Part("phone_number") telpon: RequestBody?,
        @Part("address") alamat: RequestBody?,
        @Part img: MultipartBody.Part?): Observable<Message>

    /**
     * Takes the same text parts as updateProfile but has no image part.
     */
    @Multipart
    @POST("settings/updateaccountdriver.php")
    fun updateProfileDriver(
        @Part("key") key: RequestBody?,
        @Part("full_name") nama: RequestBody?,
        @Part("email") email: RequestBody?,
        @Part("phone_number") telpon: RequestBody?,
        @Part("address") alamat: RequestBody?): Observable<Message>

    @Multipart
    @POST("settings/verifikasiakun.php")
    fun updateVerifikasi(
        @Part("key") key: RequestBody?,
        @Part img: MultipartBody.Part?): Observable<Message>

    /**
     * Coordinates travel as text parts. Unlike the other updates, the reply is parsed as a User
     * list rather than a Message.
     */
    @Multipart
    @POST("attendance/presence.php")
    fun presence(
        @Part("key") key: RequestBody?,
        @Part("latitude") latitude: RequestBody?,
        @Part("longitude") longitude: RequestBody?,
        @Part img: MultipartBody.Part?): Observable<List<User>>

    /**
     * changePin, changePassword and changePasswordDriver share the same key, old_password and
     * new_password fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("settings/updatepin.php")
    fun changePin(
        @Field("key") key: String?,
        @Field("old_password") lama: String?,
        @Field("new_password") baru: String?): Observable<Message>
    @FormUrlEncoded
    @POST("settings/updatepassword.php")
    fun changePassword(
        @Field("key") key: String?,
        @Field("old_password") lama: String?,
        @Field("new_password") baru: String?): Observable<Message>

    @FormUrlEncoded
    @POST("settings/updatepassworddriver.php")
    fun changePasswordDriver(
        @Field("key") key: String?,
        @Field("old_password") lama: String?,
        @Field("new_password") baru: String?): Observable<Message>

    /**
     * The reply is parsed as one User object, while getTokenDevice expects a list.
     */
    @POST("profile/gettoken.php")
    fun getToken(@Body request: RequestLogout?): Observable<User>

    @POST("profile/gettokendevice.php")
    fun getTokenDevice(@Body request: RequestLogout?): Observable<List<User>>
}
