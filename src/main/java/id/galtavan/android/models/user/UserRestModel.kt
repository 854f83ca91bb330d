/*
 * Wraps UserRestInterface so each HTTP request runs on the RxJava IO scheduler and its result is
 * delivered on the Android main thread. Most methods pass their arguments straight through. The
 * multipart methods first turn strings into parts with Helper.createPartFromString and file paths
 * with createPartFromFile, while updateVerifikasi builds its image part inline. No request is made
 * until a caller subscribes to the returned Observable.
 */
package id.galtavan.android.models.user

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.utils.Helper.createPartFromFile
import id.galtavan.android.utils.Helper.createPartFromString
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody


import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class UserRestModel(context: Context) : RestModel<UserRestInterface>(context) {
    /**
     * Builds the Retrofit proxy through RestClient; the methods below reach it through the
     * inherited restInterface property.
     */
    override fun createRestInterface(): UserRestInterface {
        return RestClient.createService(UserRestInterface::class.java)
    }

    /**
     * subscribeOn keeps the network call off the main thread, where Android throws
     * NetworkOnMainThreadException. observeOn brings emissions back to the UI thread so
     * subscribers can touch views.
     */
    fun register(type: String, name: String, email: String, telpon: String, password: String, alamat: String, plate: String, brand: String, color: String, year: String): Observable<Message> {
        return restInterface.register(type, name, email, telpon, password, alamat, plate, brand, color, year)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }fun registeruser(name: String, username: String,email: String, telpon: String,  alamat: String,nik:String,ahliwaris:String,reff:String,password: String,id_area:String): Observable<Message> {
        // Arguments are forwarded by position, so name, username, email, telpon, alamat, nik,
        // ahliwaris, reff, password and id_area must stay in the interface's order.
        return restInterface.registeruser(name, username, email, telpon, alamat,nik,ahliwaris,reff, password,id_area)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The non-null String parameters narrow the interface's nullable ones, so Kotlin rejects a
     * null user before any request is built.
     */
    fun login(user: String): Observable<List<Login>> {
        return restInterface.login(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun ceklogin(user: String,kode: String): Observable<List<Login>> {
        return restInterface.ceklogin(user,kode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun loginuser(user: String): Observable<List<Login>> {
        return restInterface.loginuser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChangeAuto(key: String): Observable<List<User>> {
        return restInterface.getChangeAuto(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getSetting(key: String): Observable<List<User>> {
        return restInterface.getSetting(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The phone argument goes out as the form field named user.
     */
    fun forgotPassword(email: String, phone: String): Observable<Message> {
        return restInterface.forgotPassword(email, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfile(key: String): Observable<List<User>> {
        return restInterface.getProfile(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun getProfileUser(key: String): Observable<List<User>> {
        return restInterface.getProfileUser(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getProfileStore(key: String,id_store:String): Observable<List<User>> {
        return restInterface.getProfileStore(key,id_store)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * All five text values become parts. img may be null and is handed to createPartFromFile
     * unchanged.
     */
    fun updateProfile(key: String, name: String, email: String, telpon: String, alamat: String, img: String?): Observable<Message> {
        return restInterface.updateProfile(createPartFromString(key), createPartFromString(name), createPartFromString(email), createPartFromString(telpon), createPartFromString(alamat),
                createPartFromFile(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateProfileDriver(key: String, name: String, email: String, telpon: String, alamat: String): Observable<Message> {
        return restInterface.updateProfileDriver(createPartFromString(key), createPartFromString(name), createPartFromString(email), createPartFromString(telpon), createPartFromString(alamat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun updateVerifikasi(key: String, img: String?): Observable<Message> {
        // The image part is only sent when a file path is given
        return restInterface.updateVerifikasi(createPartFromString(key),
            img?.let {
                // File(it) only wraps the path. A missing file is not caught here; the error comes
                // when the body is written during the request and reaches subscribers through
                // onError.
                val file = File(it)
                MultipartBody.Part.createFormData("img", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * latitude and longitude are wrapped as strings unchanged, so their formatting is whatever the
     * caller produced.
     */
    fun presence(key: String, latitude: String, longitude: String, img: String?): Observable<List<User>> {
        return restInterface.presence(createPartFromString(key),
                createPartFromString(latitude), createPartFromString(longitude),
                createPartFromFile(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * lama goes out as old_password and baru as new_password; the two sibling methods below map
     * them the same way.
     */
    fun changePin(key: String, lama: String, baru: String): Observable<Message> {
        return restInterface.changePin(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePassword(key: String, lama: String, baru: String): Observable<Message> {
        return restInterface.changePassword(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePasswordDriver(key: String, lama: String, baru: String): Observable<Message> {
        return restInterface.changePasswordDriver(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits a single User, while getTokenDevice posts the same RequestLogout shape but emits a
     * list.
     */
    fun getToken(req: RequestLogout): Observable<User> {
        return restInterface.getToken(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTokenDevice(req: RequestLogout): Observable<List<User>> {
        return restInterface.getTokenDevice(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
