/*
 * Runs the ride screen's REST requests. Each method subscribes an RxJava observer and hands the
 * result to output through the matching InteractorOutput callback. Every request reads the token
 * from AppSession when it is made. All subscriptions go into one CompositeDisposable, which
 * onDestroy disposes and onRestartDisposable replaces. Every error is turned into a code and a
 * message by the same branch and reported through onFailedAPI.
 */
package id.galtavan.android.feature.book.ride

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew
import id.galtavan.android.models.book.Book
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver
import org.json.JSONArray
import org.json.JSONObject

/**
 * Nullable and mutable, and every callback uses ?. on it. Setting it to null drops results
 * silently instead of failing.
 */
class RideInteractor(var output: RideContract.InteractorOutput?) : RideContract.Interactor {

    private val appSession: AppSession = AppSession()
    /**
     * A var so that onRestartDisposable can swap in a new container. Each call adds to whatever
     * instance the field holds at that moment.
     */
    private var disposable = CompositeDisposable()


    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val authKey = appSession.getToken(context)

        // authKey!! throws NullPointerException here, before anything is subscribed, if no token
        // is stored. No failure reaches onFailedAPI in that case.
        disposable.add(restModel
            .getPrice(authKey!!, type)
            .subscribeWith(object : DisposableObserver<List<Price>>() {

                override fun onNext(response: List<Price>) {
                    this@RideInteractor.output?.onSuccessGetPrice(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    // The local is lateinit only because both branches below assign it. No path
                    // reads it unassigned.
                    lateinit var errorMessage: String
                    val errorCode: Int

                    // A RestException keeps its own code, and its message falls back to "There is
                    // an error". Any other throwable gets 999 and message.toString(). For example,
                    // an exception with a null message yields (999, "null").
                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else {
                        errorCode = 999
                        errorMessage = e.message.toString()
                    }
                    this@RideInteractor.output?.onFailedAPI(errorCode, errorMessage)
                }

                // Completion is not reported. Callers only learn of success through the onNext
                // callback.
                override fun onComplete() {

                }
            }))
    }

    override fun callGetDataAPI(
        context: Context,
        restModel: BookRestModel,
        routeList: ArrayList<HashMap<String, String>>,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String
    ) {
        val authKey = appSession.getToken(context)
        // Serializes the route into a JSON array of objects with the keys name, location, latitude
        // and longitude. A key missing from a map gives null, and org.json's put removes a key for
        // a null value. For example, {name=A, latitude=1} becomes {"name":"A","latitude":"1"}.
        val json = JSONArray()
        for (route in routeList) {
            val job = JSONObject()
            job.put("name", route["name"])
            job.put("location", route["location"])
            job.put("latitude", route["latitude"])
            job.put("longitude", route["longitude"])

            json.put(job)
        }


        // Sends the array as a string, followed by the fare fields in the caller's order and a
        // fixed empty string as the last argument.
        disposable.add(restModel
            .getDetail(authKey!!, json.toString(), duration, distance, distancemeter, price, type, "")
            .subscribeWith(object : DisposableObserver<List<Book>>() {


                override fun onNext(response: List<Book>) {
                    this@RideInteractor.output?.onSuccessGetData(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    lateinit var errorMessage: String
                    val errorCode: Int

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else {
                        errorCode = 999
                        errorMessage = e.message.toString()
                    }
                    this@RideInteractor.output?.onFailedAPI(errorCode, errorMessage)
                }

                override fun onComplete() {

                }
            }))
    }

    override fun callGetOrderAPI(
        context: Context,
        restModel: TransactionRestModel,
        req: RequestTransaction
    ) {
        // Writes the token onto the caller's request object, so the caller sees req.key changed.
        // This path has no !!, so a null token is sent as-is.
        req.key = appSession.getToken(context)
        disposable.add(restModel
            .orderDirect(req)
            .subscribeWith(object : DisposableObserver<Order>() {


                override fun onNext(response: Order) {
                    this@RideInteractor.output?.onSuccessOrder(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    lateinit var errorMessage: String
                    val errorCode: Int

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else {
                        errorCode = 999
                        errorMessage = e.message.toString()
                    }
                    this@RideInteractor.output?.onFailedAPI(errorCode, errorMessage)
                }

                override fun onComplete() {

                }
            }))
    }

    override fun callBatalOrderAPI(
        context: Context,
        restModel: BookRestModel,
        id: String
    ) {
        val authKey = appSession.getToken(context)

        // Uses the same !! rule on the token and the same error mapping as the other calls. The
        // result is a book list passed to onSuccessBatal.
        disposable.add(restModel
            .batalOrder(authKey!!, id)
            .subscribeWith(object : DisposableObserver<List<Book>>() {


                override fun onNext(response: List<Book>) {
                    this@RideInteractor.output?.onSuccessBatal(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    lateinit var errorMessage: String
                    val errorCode: Int

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else {
                        errorCode = 999
                        errorMessage = e.message.toString()
                    }
                    this@RideInteractor.output?.onFailedAPI(errorCode, errorMessage)
                }

                override fun onComplete() {

                }
            }))
    }

    override fun callGetVoucherAPI(
        context: Context,
        restModel: BookRestModel,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        latitude: String,
        longitude: String,
        voucher: String,
        list: ArrayList<HashMap<String, String>>,
        driver: String
    ) {
        val authKey = appSession.getToken(context)


        // Forwards every argument in order and inserts an empty string between longitude and
        // voucher. Unlike callGetDataAPI, the list is passed as the raw map list rather than as a
        // JSON string.
        disposable.add(restModel
            .getVoucher(
                authKey!!,
                name_pickup,
                name_dest,
                add_pickup,
                add_dest,
                duration,
                distance,
                distancemeter,
                price,
                type,
                latitude,
                longitude,
                "",
                voucher,
                list,
                driver
            )
            .subscribeWith(object : DisposableObserver<List<Book>>() {


                override fun onNext(response: List<Book>) {
                    this@RideInteractor.output?.onSuccessGetVoucher(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    lateinit var errorMessage: String
                    val errorCode: Int

                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = e.message ?: "There is an error"
                    } else {
                        errorCode = 999
                        errorMessage = e.message.toString()
                    }
                    this@RideInteractor.output?.onFailedAPI(errorCode, errorMessage)
                }

                override fun onComplete() {

                }
            }))
    }


    /**
     * Needed after onDestroy. In RxJava, adding to a disposed CompositeDisposable disposes the new
     * subscription at once, so later requests would never deliver.
     */
    override fun onRestartDisposable() {
        this.disposable = this.disposable.renew()
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    /**
     * Cancels every pending request at once. output is not cleared, so only the disposal stops
     * further callbacks.
     */
    override fun onDestroy() {
        this.disposable.dispose()
    }

    /**
     * Reads straight through to AppSession and caches nothing, so each call sees the current
     * stored value.
     */
    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    /**
     * Reads straight through to AppSession's package value on every call and may return null.
     */
    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }


}
