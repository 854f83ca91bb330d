package id.galtavan.android.models.user

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.utils.Helper.createPartFromFile as toImagePart
import id.galtavan.android.utils.Helper.createPartFromString as toTextBody

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody


import io.reactivex.Observable as d_2
import io.reactivex.schedulers.Schedulers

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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }fun registeruser(name: String, username: String,email: String, telpon: String,  alamat: String,nik:String,ahliwaris:String,reff:String,password: String,id_area:String): d_2<Message> {
        // Arguments must follow the interface order: password goes after reff, not after telpon as
        // in register.
        return restInterface.registeruser(name, username, email, telpon, alamat,nik,ahliwaris,reff, password,id_area)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun login(user: String): d_2<List<Login>> {
        return restInterface.login(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun ceklogin(user: String,kode: String): d_2<List<Login>> {
        return restInterface.ceklogin(user,kode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun loginuser(user: String): d_2<List<Login>> {
        return restInterface.loginuser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChangeAuto(key: String): d_2<List<User>> {
        return restInterface.getChangeAuto(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getSetting(key: String): d_2<List<User>> {
        return restInterface.getSetting(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The phone value is sent in the form field named "user".
     */
    fun forgotPassword(email: String, phone: String): d_2<Message> {
        return restInterface.forgotPassword(email, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfile(key: String): d_2<List<User>> {
        return restInterface.getProfile(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun getProfileUser(key: String): d_2<List<User>> {
        return restInterface.getProfileUser(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getProfileStore(key: String,id_store:String): d_2<List<User>> {
        return restInterface.getProfileStore(key,id_store)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateProfile(key: String, name: String, email: String, telpon: String, alamat: String, img: String?): d_2<Message> {
        return restInterface.updateProfile(toTextBody(key), toTextBody(name), toTextBody(email), toTextBody(telpon), toTextBody(alamat),
                toImagePart(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateProfileDriver(key: String, name: String, email: String, telpon: String, alamat: String): d_2<Message> {
        return restInterface.updateProfileDriver(toTextBody(key), toTextBody(name), toTextBody(email), toTextBody(telpon), toTextBody(alamat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun updateVerifikasi(key: String, img: String?): d_2<Message> {
        // The image part is only sent when a file path is given
        return restInterface.updateVerifikasi(toTextBody(key),
            img?.let {
                val file = File(it)
                MultipartBody.Part.createFormData("img", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Coordinates are sent as text exactly as given, so "-6.2" reaches the server unchanged;
     * callers choose the format.
     */
    fun presence(key: String, latitude: String, longitude: String, img: String?): d_2<List<User>> {
        return restInterface.presence(toTextBody(key),
                toTextBody(latitude), toTextBody(longitude),
                toImagePart(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePin(key: String, lama: String, baru: String): d_2<Message> {
        return restInterface.changePin(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePassword(key: String, lama: String, baru: String): d_2<Message> {
        return restInterface.changePassword(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePasswordDriver(key: String, lama: String, baru: String): d_2<Message> {
        return restInterface.changePasswordDriver(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * req is serialized as the JSON body; it is the same RequestLogout type that getTokenDevice
     * sends.
     */
    fun getToken(req: RequestLogout): d_2<User> {
        return restInterface.getToken(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTokenDevice(req: RequestLogout): d_2<List<User>> {
        return restInterface.getTokenDevice(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
