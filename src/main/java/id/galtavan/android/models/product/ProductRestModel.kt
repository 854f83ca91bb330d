/*
 * Wraps each product, variant, stock and car endpoint of ProductRestInterface in a method that
 * forwards the caller's strings and returns the interface's Observable result after chaining .subscribeOn(Schedulers.io())
 * and then .observeOn(AndroidSchedulers.mainThread()), always in that order. The write calls (add, addVariant, update,
 * updateStock) wrap every field as a multipart text body and turn the optional image path into an
 * image part. Query calls pass plain strings straight through. Apart from the restInterface it
 * inherits from RestModel, the class keeps no state.
 */
package id.galtavan.android.models.product

import id.galtavan.android.utils.Helper
import okhttp3.RequestBody.Companion.toRequestBody
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import android.content.Context
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Context goes to the RestModel base unchanged, and this class declares no fields of its own.
 */
class ProductRestModel(context: Context) : RestModel<ProductRestInterface>(context) {

    fun add(
        key: String,
        name: String,
        seattype: String,
        year: String,
        plate: String,
        capacity: String,
        transition: String,
        level: String,
        typecar: String,
        img: String?
    ): Observable<Message> {
        // The arguments are positional, so this order must match the parameter list of
        // ProductRestInterface.add exactly; swapping two text bodies would send each value under
        // the other field's part.
        return restInterface.add(
            key.toRequestBody(),
            name.toRequestBody(),
            seattype.toRequestBody(),
            year.toRequestBody(),
            plate.toRequestBody(),
            capacity.toRequestBody(),
            transition.toRequestBody(),
            level.toRequestBody(),
            typecar.toRequestBody(),
            Helper.createPartFromFile(img)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The parameter order here is not the order in which the values are sent, so callers should
     * match arguments by these names.
     */
    fun addVariant(
        key: String,
        name: String,
        kode: String,
        id_product: String,
        jual: String,
        beli: String,
        stok: String,
        minstok: String,
        img: String?,
        desk: String,
        online: String,
        haveStok: String,
        grosir: String,
        tax: String,
        alertstock: String
    ): Observable<Message> {
        // The body sends beli before jual, and img goes last after alertstock. For example, the
        // jual argument fills the interface's sixth slot, not its fifth.
        return restInterface.addVariant(
            key.toRequestBody(),
            name.toRequestBody(),
            kode.toRequestBody(),
            id_product.toRequestBody(),
            beli.toRequestBody(),
            jual.toRequestBody(),
            stok.toRequestBody(),
            minstok.toRequestBody(),
            desk.toRequestBody(),
            online.toRequestBody(),
            haveStok.toRequestBody(),
            grosir.toRequestBody(),
            tax.toRequestBody(),
            alertstock.toRequestBody(),
            Helper.createPartFromFile(img)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the write calls, delete passes key and id as raw strings rather than multipart
     * bodies.
     */
    fun delete(key: String, id: String): Observable<Message> {
        return restInterface.delete(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * From here down, the read calls share one shape: raw strings go in, and an Observable of a Product
     * list comes out, wrapped the same way as the writes.
     */
    fun gets(key: String): Observable<List<Product>> {
        return restInterface.gets(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getsStock(key: String): Observable<List<Product>> {
        return restInterface.getsStock(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getsVariant(key: String, id_product : String): Observable<List<Product>> {
        return restInterface.getsVariant(key, id_product)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun search(key: String, search: String): Observable<List<Product>> {
        return restInterface.search(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The barcode is forwarded untouched, with no trimming or validation in this layer.
     */
    fun searchByBarcode(key: String, barcode: String): Observable<List<Product>> {
        return restInterface.searchByBarcode(key, barcode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun searchStock(key: String, search: String): Observable<List<Product>> {
        return restInterface.searchStock(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun searchVariant(key: String, search: String): Observable<List<Product>> {
        return restInterface.searchVariant(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sort(key: String): Observable<List<Product>> {
        return restInterface.sort(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    //car
    fun SearchCar(key: String, search: String, check: String): Observable<List<Product>> {
        // The capital S in the name matches the interface method it calls.
        return restInterface.SearchCar(key, search, check)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The date and the from and to values are passed as given, so callers must format them before
     * calling; nothing here parses or checks them.
     */
    fun cekCar(
        key: String,
        trx: String,
        check: String,
        type: String,
        from: String,
        to: String,
        date: String
    ): Observable<List<Product>> {
        return restInterface.cekCar(key, trx, check, type, from, to, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This works like add, but with id as the second text body, so the argument order shifts by
     * one from add.
     */
    fun update(
        key: String,
        id: String,
        name: String,
        seattype: String,
        year: String,
        plate: String,
        capacity: String,
        transition: String,
        level: String,
        typecar: String,
        img: String?
    ): Observable<Message> {
        return restInterface.update(
            key.toRequestBody(),
            id.toRequestBody(),
            name.toRequestBody(),
            seattype.toRequestBody(),
            year.toRequestBody(),
            plate.toRequestBody(),
            capacity.toRequestBody(),
            transition.toRequestBody(),
            level.toRequestBody(),
            typecar.toRequestBody(),
            Helper.createPartFromFile(img)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each part is a text/plain part from Helper.createPartFromString instead of one from
     * toTextBody. The four values keep the parameter order key, id, stok, reason.
     */
    fun updateStock(key: String, id: String, stok: String, reason: String): Observable<Message> {
        return restInterface.updateStock(
            Helper.createPartFromString(key),
            Helper.createPartFromString(id),
            Helper.createPartFromString(stok),
            Helper.createPartFromString(reason)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //choose

    fun choose(key: String, trx: String, check: String): Observable<List<Product>> {
        return restInterface.choose(key, trx, check)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun chooseSearch(key: String, search: String, check: String): Observable<List<Product>> {
        return restInterface.chooseSearch(key, search, check)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The id_product and check values are forwarded as strings, in the same argument order as the
     * method's parameters.
     */
    fun chooseVariable(key: String, id_product: String, check: String): Observable<List<Product>> {
        return restInterface.chooseVariable(key, id_product, check)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun chooseSearchCar(
        key: String,
        search: String,
        check: String,
        type: String,
        from: String,
        to: String,
        date: String
    ): Observable<List<Product>> {
        // This takes the same filters as cekCar, but passes search in place of trx.
        return restInterface.chooseSearchCar(key, search, check, type, from, to, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //list
    fun listCar(key: String, trx: String, check: String): Observable<List<Product>> {
        return restInterface.listCar(key, trx, check)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Supplies the ProductRestInterface service built by RestClient.createService, which every
     * method above reaches through restInterface.
     */
    override fun createRestInterface(): ProductRestInterface {
        return RestClient.createService(ProductRestInterface::class.java)
    }

}
