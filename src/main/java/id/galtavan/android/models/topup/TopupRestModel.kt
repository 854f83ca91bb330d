/*
 * Wraps TopupRestInterface so callers get prepared Observable streams. The interface is built by
 * RestClient.create and reached through the restInterface inherited from RestModel. Each method
 * forwards its arguments, then always applies subscribeOn(Schedulers.io()) followed by observeOn(AndroidSchedulers.mainThread()) before
 * returning. For multipart endpoints it first turns each String into a RequestBody with
 * util.toRequestBody.
 */
package id.galtavan.android.models.topup

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class TopupRestModel(context: Context) : RestModel<TopupRestInterface>(context) {
    /**
     * RestClient.create takes a Class, and its result is cast to TopupRestInterface for
     * restInterface.
     */
    override fun createRestInterface(): TopupRestInterface {
        return RestClient
            .create(TopupRestInterface::class.java) as TopupRestInterface
    }

    /**
     * Every method below repeats the same d(...).a(...) chain in this order, and new methods
     * should keep it.
     */
    fun gets(key: String): Observable<List<Topup>> {
        return restInterface.gets(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun detail(key: String, id: String): Observable<Topup> {
        return restInterface.detail(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The plain strings are passed straight through as form fields to customer/insertsales.php.
     */
    fun addPenjualan(
        key: String,
        name: String,
        email: String,
        telpon: String,
        alamat: String
    ): Observable<List<Topup>> {
        return restInterface.addPenjualan(key, name, email, telpon, alamat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun addTopup(
        key: String,
        nominal: String
    ): Observable<List<Topup>> {
        return restInterface.addTopup(key, nominal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The six strings are converted in the order the interface expects: key, name, telpon, email,
     * alamat, customercode.
     */
    fun add(
        key: String,
        name: String,
        telpon: String,
        email: String,
        alamat: String,
        customercode: String
    ): Observable<Message> {
        return restInterface.add(
            key.toRequestBody(),
            name.toRequestBody(),
            telpon.toRequestBody(),
            email.toRequestBody(),
            alamat.toRequestBody(),
            customercode.toRequestBody()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * telpon fills the "telephone" part and alamat fills the "address" part. For example,
     * update(k, "7", "A", "a@x", "0812", "Jl 1", "C1") sends telephone=0812 and address=Jl 1.
     */
    fun update(
        key: String,
        id: String,
        name: String,
        email: String,
        telpon: String,
        alamat: String,
        customercode: String
    ): Observable<Message> {
        return restInterface.update(
            key.toRequestBody(),
            id.toRequestBody(),
            name.toRequestBody(),
            email.toRequestBody(),
            telpon.toRequestBody(),
            alamat.toRequestBody(),
            customercode.toRequestBody()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * The id goes into the delete.php query string, and the result comes back as a Message.
     */
    fun delete(key: String, id: String): Observable<Message> {
        return restInterface.delete(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * search is sent as the "search" query value.
     */
    fun search(key: String, search: String): Observable<List<Topup>> {
        return restInterface.search(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
