/*
 * Exposes the book and tracking endpoints of BookRestInterface as RxJava Observables for callers
 * on the Android UI. createRestInterface builds the interface through RestClient.create. Every
 * public method forwards its arguments to the inherited restInterface, with getVoucher also
 * turning its routes into JSON and several methods applying !! to no_invoice. Each call then
 * subscribes upstream on the Schedulers.io() pool and delivers results on the Android main thread,
 * so subscribers may update views directly but must not block there. No state is kept beyond the
 * inherited interface.
 */
package id.galtavan.android.models.book

import android.content.Context

import com.google.gson.Gson

import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookRestModel(context: Context): RestModel<BookRestInterface>(context) {

    /**
     * Returns the BookRestInterface that RestClient.create produces for this class token, which
     * matches the type argument given to RestModel.
     */
    override fun createRestInterface(): BookRestInterface {
        return RestClient.create(BookRestInterface::class.java)
    }

    /**
     * All fields go out as plain strings, so the caller must already have formatted numbers such
     * as duration, distance and price; nothing here parses or checks them.
     */
    fun getOrder(key: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String,distancemeter: String, price: String, type: String): Observable<List<Book>> {
        return  restInterface
            .getOrder(key, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Takes the route list as a JSON string that the caller has already built, unlike getVoucher,
     * which serializes its routes itself.
     */
    fun getDetail(key: String,routeListJson: String,duration: String,distance: String,distancemeter: String,price: String,type: String,no_invoice: String): Observable<List<Book>> {
        return  restInterface
            .getDetail(key,routeListJson,duration,distance,distancemeter,price,type,no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getVoucher(key: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                   duration: String, distance: String,distancemeter: String, price: String, type: String, latitude: String,
                   longitude: String,no_invoice: String?,voucher: String,routes: ArrayList<HashMap<String, String>>?,driver: String): Observable<List<Book>> {
        // A new Gson instance with default settings is created on each call, so each route map is
        // written as a JSON object of string keys and string values.
        val gson = Gson();
        // A null routes list is sent as an empty array: null gives "[]", while a single route
        // {lat=1.2} gives [{"lat":"1.2"}].
        val routesJson = gson.toJson(routes ?: ArrayList<HashMap<String, String>>())
        // no_invoice is nullable in the signature, but !! throws before the Observable is built. A
        // null therefore surfaces as an exception from this call, not through onError.
        return  restInterface
            .getVoucher(key,name_pickup,name_dest,add_pickup,add_dest,duration,distance,distancemeter,price,type,latitude,longitude,no_invoice!!,voucher,routesJson,driver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    fun getDetailSend(key: String,routeListJson: String,totaldriver: String,name_pickup: String,name_dest: String,add_pickup: String,
                      add_dest: String,duration: String,distance: String,distancemeter: String,price: String,
                      type: String,receiver: String,phonereceiver: String,name_goods: String,name_weigth: String,fee: String,latitude: String
                      ,longitude: String,no_invoice: String?): Observable<List<Book>> {
        // The nullable no_invoice is also forced non-null here, and routeListJson is forwarded
        // exactly as the caller built it.
        return  restInterface
            .getDetailSend(key,routeListJson,totaldriver,name_pickup,name_dest,add_pickup,add_dest,duration,distance,distancemeter,price,type,receiver
                ,phonereceiver,name_goods,name_weigth,fee,latitude,longitude,no_invoice!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Callers pass nameweigth before goods; they go out as name_goods=goods, name_weigth=nameweigth.
     */
    fun getVoucherSend(key: String,totaldriver: String,name_pickup: String,name_dest: String,add_pickup: String,
                       add_dest: String,duration: String,distance: String,distancemeter: String,price: String,
                       type: String,receiver: String,phonereceiver: String,nameweigth: String,goods: String,fee: String,latitude: String
                       ,longitude: String,no_invoice: String?,voucher: String): Observable<List<Book>> {
        return  restInterface
            .getVoucherSend(key,totaldriver,name_pickup,name_dest,add_pickup,add_dest,
                duration,distance,distancemeter,price,type,receiver,phonereceiver,goods,nameweigth,fee,latitude,longitude,no_invoice!!,voucher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is the shorter getDetailFood overload, with 18 parameters and no totaldriver, req or
     * id_store. Kotlin selects it by argument count, and it calls the matching shorter method on
     * the interface.
     */
    fun getDetailFood(key: String,name_pickup: String,name_dest: String,add_pickup: String
        ,add_dest: String,duration: String,distance: String,distancemeter: String,price: String,
                      type: String,receiver: String,phonereceiver: String,name_goods: String,name_weigth: String,fee: String
                      ,latitude: String,longitude: String,no_invoice: String?): Observable<List<Book>> {
        return  restInterface
            .getDetailFood(key,name_pickup,name_dest,add_pickup,add_dest,
                duration,distance,distancemeter,price,type,receiver,phonereceiver,name_goods,name_weigth,fee,latitude,longitude,no_invoice!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * This 21-parameter overload inserts totaldriver, req and id_store right after key, in that
     * order. Because every argument is a String, swapping any of these positions still compiles
     * and sends the wrong values.
     */
    fun getDetailFood(key: String,totaldriver: String,req: String,id_store: String,name_pickup: String,name_dest: String,add_pickup: String
        ,add_dest: String,duration: String,distance: String,distancemeter: String,price: String,
                      type: String,receiver: String,phonereceiver: String,name_goods: String,name_weigth: String,fee: String
                      ,latitude: String,longitude: String,no_invoice: String?): Observable<List<Book>> {
        return  restInterface
            .getDetailFood(key,totaldriver,req,id_store,name_pickup,name_dest,add_pickup,add_dest,
                duration,distance,distancemeter,price,type,receiver,phonereceiver,name_goods,name_weigth,fee,latitude,longitude,no_invoice!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Has the same parameters as the shorter getDetailFood plus totaldriver after key, but the
     * request goes through getDetailOrder on the interface.
     */
    fun getDetailOrder(key: String,totaldriver: String,name_pickup: String,name_dest: String,add_pickup: String
        ,add_dest: String,duration: String,distance: String,distancemeter: String,price: String,
        type: String,receiver: String,phonereceiver: String,name_goods: String,name_weigth: String,fee: String
        ,latitude: String,longitude: String,no_invoice: String?): Observable<List<Book>> {
        return  restInterface
            .getDetailOrder(key,totaldriver,name_pickup,name_dest,add_pickup,add_dest,
                duration,distance,distancemeter,price,type,receiver,phonereceiver,name_goods,name_weigth,fee,latitude,longitude,no_invoice!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * As in getVoucherSend, the weight and goods arguments cross over. nameweigth is received
     * before goods, yet goods is passed first to getVoucherFood, so callers must keep the declared
     * order.
     */
    fun getVoucherFood(key: String,totaldriver: String,req: String,id_store: String,name_pickup: String,name_dest: String,add_pickup: String
                       ,add_dest: String,duration: String,distance: String,distancemeter: String,price: String,
                       type: String,receiver: String,phonereceiver: String,nameweigth: String,goods: String,
                       fee: String,latitude: String,longitude: String,no_invoice: String?,voucher: String): Observable<List<Book>> {
        return  restInterface
            .getVoucherFood(key,totaldriver,req,id_store,name_pickup,name_dest,add_pickup,add_dest,
                duration,distance,distancemeter,price,type,receiver,phonereceiver,goods,nameweigth,fee,latitude,longitude,no_invoice!!,voucher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits a Book list rather than Tracking, unlike getCancel, and takes no type argument.
     */
    fun batalOrder(key: String,id: String): Observable<List<Book>> {
        return  restInterface.batalOrder(key, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is the only call in the class that sends no key; it identifies the record by id and
     * no_invoice alone.
     */
    fun getData(id: String,no_invoice: String): Observable<List<Tracking>> {
        return  restInterface.getData(id,no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits Tracking rows, with key, type and id passed positionally in that order.
     */
    fun getTracking(key: String,type: String,id: String): Observable<List<Tracking>> {
        return  restInterface.getTracking(key,type,id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Identified by no_invoice rather than by an id, like getFinish.
     */
    fun getConfirm(key: String,no_invoice: String): Observable<List<Tracking>> {
        return  restInterface.getConfirm(key, no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Identified by id, which must be the same identifier that getCancel and batalOrder expect.
     */
    fun getAccept(key: String,id: String): Observable<List<Tracking>> {
        return  restInterface.getAccept(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes id before type, the reverse of the type-then-id order in getTracking, so the two calls
     * cannot share an argument list.
     */
    fun getCancel(key: String,id: String,type: String): Observable<List<Tracking>> {
        return  restInterface.getCancel(key, id,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Mirrors getConfirm in its inputs: key plus no_invoice, with the result emitted on the main
     * thread.
     */
    fun getFinish(key: String,no_invoice: String): Observable<List<Tracking>> {
        return  restInterface.getFinish(key, no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only the key is sent. Each emitted list holds Weight items, and callers can turn any of them
     * back into JSON with Weight.json.
     */
    fun getWeight(key: String): Observable<List<Weight>> {
        return  restInterface.getWeight(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
