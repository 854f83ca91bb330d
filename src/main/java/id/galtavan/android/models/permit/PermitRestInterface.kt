/*
 * Declares the Retrofit endpoints for permits, student permits, guestbook visits and ID-card
 * checks. The GET methods send their arguments as query parameters, with key first in each call.
 * The POST methods send multipart bodies, whose text fields are RequestBody parts and whose files
 * are prebuilt MultipartBody.Part values. Every method returns an RxJava Observable of either a
 * Permit list or a single Message, and PermitRestModel wraps each one with thread scheduling.
 */
package id.galtavan.android.models.permit

import id.galtavan.android.models.Message

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface PermitRestInterface {

    /**
     * page is nullable. When it is null, Retrofit leaves the page parameter out of the URL, so
     * get("k", null) requests permit/list.php?key=k.
     */
    @GET("permit/list.php")
    fun get(
        @Query("key") key: String,
        @Query("page") page: Int?
    ): Observable<List<Permit>>

    @GET("permit/listsantri.php")
    fun getSantri(
        @Query("key") key: String,
        @Query("page") page: Int?
    ): Observable<List<Permit>>

    /**
     * Looks up one record by id yet still decodes the reply as a list of Permit.
     */
    @GET("permit/detail.php")
    fun getPermit(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Permit>>

    /**
     * Changes a permit's state through a GET request. All four values are required and go out as
     * key, id_permit, value and alasan, so the Kotlin parameter id maps to the id_permit query
     * name.
     */
    @GET("permit/confirm.php")
    fun aprovePermit(
        @Query("key") key: String,
        @Query("id_permit") id: String,
        @Query("value") value: String,
        @Query("alasan") alasan: String
    ): Observable<Message>

    @GET("permit/confirmsantri.php")
    fun aprovePermitSantri(
        @Query("key") key: String,
        @Query("id_permit") id: String,
        @Query("value") value: String,
        @Query("alasan") alasan: String
    ): Observable<Message>

    @GET("permit/detailsantri.php")
    fun getPermitSantri(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Permit>>

    /**
     * Query parameters follow declaration order. For example, ("k", "a", "b", 2, "g") gives
     * permit/listpermit.php?key=k&awal=a&akhir=b&page=2&grup=g, and a null page drops only that
     * pair.
     */
    @GET("permit/listpermit.php")
    fun getPermitdate(
        @Query("key") key: String,
        @Query("awal") awal: String,
        @Query("akhir") akhir: String,
        @Query("page") page: Int?,
        @Query("grup") grup: String
    ): Observable<List<Permit>>

    @GET("permit/type.php")
    fun type(
        @Query("key") key: String,
        @Query("type") type: String
    ): Observable<List<Permit>>

    /**
     * Text fields are RequestBody parts named by their annotation. The two file parts carry no
     * annotation name, because a MultipartBody.Part already holds its own name. Retrofit skips any
     * part whose value is null, so name, date, day, detail and either file can be omitted, while
     * the non-null key is always sent.
     */
    @Multipart
    @POST("permit/insert.php")
    fun add(
        @Part("key") key: RequestBody,
        @Part("name_permit") name: RequestBody?,
        @Part("date") date: RequestBody?,
        @Part("day") day: RequestBody?,
        @Part("detail") detail: RequestBody?,
        @Part img: MultipartBody.Part?,
        @Part signaturePath: MultipartBody.Part?
    ): Observable<Message>

    /**
     * Sends only text parts and no file, unlike add. All eight are RequestBody, so swapping two
     * arguments still compiles but sends values under the wrong part names.
     */
    @Multipart
    @POST("permit/insertsantri.php")
    fun addSantri(
        @Part("key") key: RequestBody,
        @Part("id_izin") id_izin: RequestBody?,
        @Part("name_permit") name: RequestBody?,
        @Part("date") date: RequestBody?,
        @Part("day") day: RequestBody?,
        @Part("nis") nis: RequestBody?,
        @Part("id_kelas") id_kelas: RequestBody?,
        @Part("detail") detail: RequestBody?
    ): Observable<Message>

    /**
     * Uploads one image to a profile path yet decodes the reply as a Permit list, not a Message.
     */
    @Multipart
    @POST("profile/cek_ktp.php")
    fun verifikasiKtp(
        @Part("key") key: RequestBody,
        @Part img: MultipartBody.Part?
    ): Observable<List<Permit>>

    @GET("permit/listbukutamu.php")
    fun getBukuTamu(
        @Query("key") key: String,
        @Query("page") page: Int?
    ): Observable<List<Permit>>

    @GET("permit/detailbukutamu.php")
    fun getDetailBukutamu(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Permit>>

    /**
     * Posts guest data to profile/verifikasi.php and returns a Message. The image part may be null
     * and is then left out.
     */
    @Multipart
    @POST("profile/verifikasi.php")
    fun addTamu(
        @Part("key") key: RequestBody,
        @Part("name") name: RequestBody?,
        @Part("nik") nik: RequestBody?,
        @Part("alamat") alamat: RequestBody?,
        @Part img: MultipartBody.Part?
    ): Observable<Message>

    /**
     * Same query shape as aprovePermit, but the id goes out under id_data_kunjungan.
     */
    @GET("permit/confirmkunjungan.php")
    fun aproveKunjungan(
        @Query("key") key: String,
        @Query("id_data_kunjungan") id: String,
        @Query("value") value: String,
        @Query("alasan") alasan: String
    ): Observable<Message>
}
