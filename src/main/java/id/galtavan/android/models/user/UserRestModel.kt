package id.galtavan.android.models.user

import a7.a_2

import android.content.Context

import helper.toImagePart
import helper.toTextBody

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import unnamed.createService

import z6.d_2

class UserRestModel(context: Context) : RestModel<UserRestInterface>(context) {
    override fun createRestInterface(): UserRestInterface {
        return RestClient.createService(UserRestInterface::class.java)
    }

    /**
     * Parameters are non-null here even though the interface accepts nulls, so every form field is
     * always sent.
     */
    fun register(type: String, name: String, email: String, telpon: String, password: String, alamat: String, plate: String, brand: String, color: String, year: String): d_2<Message> {
        return restInterface.register(type, name, email, telpon, password, alamat, plate, brand, color, year)
                .d(n7.a_2.a)
                .a(a_2.a())
    }fun registeruser(name: String, username: String,email: String, telpon: String,  alamat: String,nik:String,ahliwaris:String,reff:String,password: String,id_area:String): d_2<Message> {
        // Arguments must follow the interface order: password goes after reff, not after telpon as
        // in register.
        return restInterface.registeruser(name, username, email, telpon, alamat,nik,ahliwaris,reff, password,id_area)
            .d(n7.a_2.a)
            .a(a_2.a())
    }
    fun login(user: String): d_2<List<Login>> {
        return restInterface.login(user)
                .d(n7.a_2.a)
                .a(a_2.a())
    }
    fun ceklogin(user: String,kode: String): d_2<List<Login>> {
        return restInterface.ceklogin(user,kode)
            .d(n7.a_2.a)
            .a(a_2.a())
    }
    fun loginuser(user: String): d_2<List<Login>> {
        return restInterface.loginuser(user)
            .d(n7.a_2.a)
            .a(a_2.a())
    }

    fun getChangeAuto(key: String): d_2<List<User>> {
        return restInterface.getChangeAuto(key)
            .d(n7.a_2.a)
            .a(a_2.a())
    }
    fun getSetting(key: String): d_2<List<User>> {
        return restInterface.getSetting(key)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    /**
     * The phone value is sent in the form field named "user".
     */
    fun forgotPassword(email: String, phone: String): d_2<Message> {
        return restInterface.forgotPassword(email, phone)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun getProfile(key: String): d_2<List<User>> {
        return restInterface.getProfile(key)
                .d(n7.a_2.a)
                .a(a_2.a())
    }
    fun getProfileUser(key: String): d_2<List<User>> {
        return restInterface.getProfileUser(key)
            .d(n7.a_2.a)
            .a(a_2.a())
    }
    fun getProfileStore(key: String,id_store:String): d_2<List<User>> {
        return restInterface.getProfileStore(key,id_store)
            .d(n7.a_2.a)
            .a(a_2.a())
    }

    fun updateProfile(key: String, name: String, email: String, telpon: String, alamat: String, img: String?): d_2<Message> {
        return restInterface.updateProfile(toTextBody(key), toTextBody(name), toTextBody(email), toTextBody(telpon), toTextBody(alamat),
                toImagePart(img))
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun updateProfileDriver(key: String, name: String, email: String, telpon: String, alamat: String): d_2<Message> {
        return restInterface.updateProfileDriver(toTextBody(key), toTextBody(name), toTextBody(email), toTextBody(telpon), toTextBody(alamat))
                .d(n7.a_2.a)
                .a(a_2.a())
    }
    fun updateVerifikasi(key: String, img: String?): d_2<Message> {
        // The image part is only sent when a file path is given
        return restInterface.updateVerifikasi(RequestBody.create(MediaType.parse("text/plain"), key),
            img?.let {
                val file = File(it)
                MultipartBody.Part.createFormData("img", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            })
            .d(n7.a_2.a)
            .a(a_2.a())
    }

    /**
     * Coordinates are sent as text exactly as given, so "-6.2" reaches the server unchanged;
     * callers choose the format.
     */
    fun presence(key: String, latitude: String, longitude: String, img: String?): d_2<List<User>> {
        return restInterface.presence(toTextBody(key),
                toTextBody(latitude), toTextBody(longitude),
                toImagePart(img))
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun changePin(key: String, lama: String, baru: String): d_2<Message> {
        return restInterface.changePin(key, lama, baru)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun changePassword(key: String, lama: String, baru: String): d_2<Message> {
        return restInterface.changePassword(key, lama, baru)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun changePasswordDriver(key: String, lama: String, baru: String): d_2<Message> {
        return restInterface.changePasswordDriver(key, lama, baru)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    /**
     * req is serialized as the JSON body; it is the same RequestLogout type that getTokenDevice
     * sends.
     */
    fun getToken(req: RequestLogout): d_2<User> {
        return restInterface.getToken(req)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun getTokenDevice(req: RequestLogout): d_2<List<User>> {
        return restInterface.getTokenDevice(req)
                .d(n7.a_2.a)
                .a(a_2.a())
    }
}
