/*
 * Adapts each PermitRestInterface call for use from the UI. For multipart endpoints it first turns
 * plain strings into parts through Helper, then schedules the request on the IO scheduler and
 * observes results on the Android main thread. Two return styles coexist here. get, getSantri,
 * getPermit, getPermitdate, the two guestbook reads and the three approval calls return a nullable
 * Observable built with safe calls. getPermitSantri, type and the four multipart uploads unwrap
 * with !! and return a non-null Observable. Callers must null-check the first group, while the
 * second group throws NullPointerException at once if the interface yields null.
 */
package id.galtavan.android.models.permit

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import id.galtavan.android.utils.Helper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PermitRestModel(context: Context) : RestModel<PermitRestInterface>(context) {
    /**
     * Supplies the base class with the PermitRestInterface that restInterface refers to, created
     * through RestClient.
     */
    override fun createRestInterface() : PermitRestInterface {
        return RestClient.create(PermitRestInterface::class.java)
    }

    fun get(
        key: String,
        page: Int?
        ) : Observable<List<Permit>>? {
        // The ?. chain passes a null through unchanged, so this returns null rather than throwing.
        // page may be null to omit it from the query.
        return restInterface.get(
            key,
            page
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun getSantri(
        key: String,
        page: Int?
        ) : Observable<List<Permit>>? {
        return restInterface.getSantri(
            key,
            page
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun getPermit(
        key: String,
        id: String
        ) : Observable<List<Permit>>? {
        return restInterface.getPermit(
            key,
            id
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Sends the decision as GET query parameters and yields the server's Message. No conversion is
     * needed, because every argument is already a String.
     */
    fun aprovePermit(
        key: String,
        id: String,
        value: String,
        alasan: String
    ) : Observable<Message>? {
        return restInterface.aprovePermit(
            key,
            id,
            value,
            alasan
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun aprovePermitSantri(
        key: String,
        id: String,
        value: String,
        alasan: String
    ) : Observable<Message>? {
        return restInterface.aprovePermitSantri(
            key,
            id,
            value,
            alasan
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Unlike getPermit, this unwraps with !! and returns a non-null Observable.
     */
    fun getPermitSantri(
        key: String,
        id: String
        ) : Observable<List<Permit>> {
        return restInterface.getPermitSantri(
            key,
            id
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Also non-null, forwarding key and type unchanged to permit/type.php.
     */
    fun type(
        key: String,
        type: String
        ) : Observable<List<Permit>> {
        return restInterface.type(
            key,
            type
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * All five arguments pass through untouched, and only page may be null. The result is
     * nullable, like the other list reads.
     */
    fun getPermitdate(
        key: String,
        awal: String,
        akhir: String,
        page: Int?,
        grup: String
    ) : Observable<List<Permit>>? {
        return restInterface.getPermitdate(
            key,
            awal,
            akhir,
            page,
            grup
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each String becomes a text part via Helper.createPartFromString. Each file path goes through
     * Helper.createPartFromFile together with the form name that part should carry, "img" or
     * "signaturePath". If Helper returns null for a path, Retrofit leaves that part out. The
     * argument order follows the interface exactly, since all text parts share one type.
     */
    fun add(
        key: String,
        name: String,
        date: String,
        day: String,
        detail: String,
        img: String?,
        signaturePath: String?
    ) : Observable<Message> {
        return restInterface.add(
            Helper.createPartFromString(key),
            Helper.createPartFromString(name),
            Helper.createPartFromString(date),
            Helper.createPartFromString(day),
            Helper.createPartFromString(detail),
            Helper.createPartFromFile(img, "img"),
            Helper.createPartFromFile(signaturePath, "signaturePath")
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }



    /**
     * All eight values become text parts in the order key, id_izin, name, date, day, nis,
     * id_kelas, detail. This must match the interface's parameter order, because the compiler
     * cannot tell the RequestBody arguments apart.
     */
    fun addSantri(
        key: String,
        id_izin: String,
        name: String,
        date: String,
        day: String,
        nis : String,
        id_kelas : String,
        detail : String
    ) : Observable<Message> {
        return restInterface.addSantri(
            Helper.createPartFromString(key),
            Helper.createPartFromString(id_izin),
            Helper.createPartFromString(name),
            Helper.createPartFromString(date),
            Helper.createPartFromString(day),
            Helper.createPartFromString(nis),
            Helper.createPartFromString(id_kelas),
            Helper.createPartFromString(detail)
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Wraps the key as a text part and the image path as a file part named "img", then returns the
     * decoded Permit list rather than a Message.
     */
    fun verifikasiKtp(
        key: String,
        img: String?
    ) : Observable<List<Permit>> {
        return restInterface.verifikasiKtp(
            Helper.createPartFromString(key),
            Helper.createPartFromFile(img, "img")
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the guestbook list, paged like get, so a null page is omitted from the query.
     */
    fun getBukuTamu(
        key: String,
        page: Int?
        ) : Observable<List<Permit>>? {
        return restInterface.getBukuTamu(
            key,
            page
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads one guestbook entry by id and returns null instead of throwing when the interface
     * yields null.
     */
    fun getDetailBukutamu(
        key: String,
        id : String
        ) : Observable<List<Permit>>? {
        return restInterface.getDetailBukutamu(
            key,
            id
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Builds four text parts and one "img" file part. img is nullable, so the request can go
     * without a picture if Helper returns no part.
     */
    fun addTamu(
        key: String,
        name: String,
        nik: String,
        alamat: String,
        img : String?
    ) : Observable<Message> {
        return restInterface.addTamu(
            Helper.createPartFromString(key),
            Helper.createPartFromString(name),
            Helper.createPartFromString(nik),
            Helper.createPartFromString(alamat),
            Helper.createPartFromFile(img, "img")
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Approves a visit record. The id is sent under id_data_kunjungan, and the result is nullable
     * like the other approval calls.
     */
    fun aproveKunjungan(
        key: String,
        id: String,
        value: String,
        alasan: String
    ) : Observable<Message>? {
        return restInterface.aproveKunjungan(
            key,
            id,
            value,
            alasan
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }


}
