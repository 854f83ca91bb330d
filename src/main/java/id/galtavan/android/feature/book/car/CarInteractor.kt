/*
 * Runs the car booking screen's network calls: each call method reads the session token through
 * AppSession, subscribes a one-off observer to a request from the given rest model, and reports
 * the result to the output. Every observer goes into one CompositeDisposable, so onDestroy cancels
 * all requests still in flight at once. Results reach the caller only through the nullable output,
 * so setting it to null silences pending replies without cancelling them. Once onDestroy has
 * disposed the container, RxJava disposes anything added to it straight away, so
 * onRestartDisposable must run before new calls.
 */
package id.galtavan.android.feature.book.car

import android.content.Context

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

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import org.json.JSONArray
import org.json.JSONObject

class CarInteractor(var output: CarContract.InteractorOutput?): CarContract.Interactor {

    private val appSession = AppSession()

    /**
     * Declared var because onRestartDisposable replaces it rather than clearing it; every call
     * method adds its observer here.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Cancels order id on the server and hands the returned books to onSuccessBatal. It needs a
     * stored session token, because the token is unwrapped with !! before anything is subscribed.
     */
    override fun callBatalOrderAPI(context: Context, restModel: BookRestModel, id: String) {
        val token = appSession.getToken(context)
        disposable.add(
            object : DisposableObserver<List<Book>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A non-RestException error keeps code 999 and its own message, and a null
                    // message becomes the text "null" through toString. A RestException supplies
                    // its own code and falls back to a fixed text when its message is null. The
                    // other call methods map errors the same way.
                    var errCode = 999
                    var errMsg = e.message.toString()
                    if (e is RestException) {
                        errCode = e.errorCode
                        errMsg = e.message ?: "There is an error"
                    }
                    output?.onFailedAPI(errCode, errMsg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessBatal(response)
                }

                // Nothing to do on completion, because the single result is delivered in onNext.
                override fun onComplete() {

                }
            }.apply {
                // Subscribing inside apply registers the observer with the container before the
                // request starts, so a dispose in onDestroy also reaches this call.
                restModel.batalOrder(token!!, id).subscribe(this)
            })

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
        val token = appSession.getToken(context)
        // Sending the route location data to the server
        val routeJson = JSONArray()
        // Each route map becomes one JSON object with four keys. A key absent from the map yields
        // a null value, which org.json's put drops from the object. For two stops the server gets
        // a string like [{"name":…,"location":…,"latitude":…,"longitude":…},{…}].
        for(value in routeList){
            val data = JSONObject()
            data.put("name", value["name"])
            data.put("location", value["location"])
            data.put("latitude", value["latitude"])
            data.put("longitude", value["longitude"])
            routeJson.put(data)
        }
        disposable.add(
            object : DisposableObserver<List<Book>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errCode = 999
                    var errMsg = e.message.toString()
                    if (e is RestException) {
                        errCode = e.errorCode
                        errMsg = e.message ?: "There is an error"
                    }
                    output?.onFailedAPI(errCode, errMsg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetData(response)
                }

                override fun onComplete() {

                }
            }.apply {
                // The whole route list goes to getDetail as one serialized JSON string, and the
                // final argument is passed empty.
                restModel.getDetail(token!!, routeJson.toString(), duration, distance, distancemeter, price, type, "").subscribe(this)
            })
    }

    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction) {
        // The token is written into the caller's request object, so req still carries the key
        // after this returns, instead of being passed as a separate argument as in the other
        // calls.
        req.key = appSession.getToken(context)
        disposable.add(
            object : DisposableObserver<Order>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errCode = 999
                    var errMsg = e.message.toString()
                    if (e is RestException) {
                        errCode = e.errorCode
                        errMsg = e.message ?: "There is an error"
                    }
                    output?.onFailedAPI(errCode, errMsg)
                }

                override fun onNext(response: Order) {
                    output?.onSuccessOrder(response)
                }

                override fun onComplete() {

                }
            }.apply {
                restModel.orderDirect(req).subscribe(this)
            })
    }

    /**
     * Fetches pricing for the given vehicle type and passes the list unchanged to
     * onSuccessGetPrice.
     */
    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val token = appSession.getToken(context)
        disposable.add(
            object : DisposableObserver<List<Price>>(){
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errCode = 999
                    var errMsg = e.message.toString()
                    if (e is RestException) {
                        errCode = e.errorCode
                        errMsg = e.message ?: "There is an error"
                    }
                    output?.onFailedAPI(errCode, errMsg)
                }

                override fun onNext(response: List<Price>) {
                    output?.onSuccessGetPrice(response)
                }

                override fun onComplete() {

                }
            }.apply {
                restModel.getPrice(token!!, type).subscribe(this)
            })
    }

    /**
     * Sends the trip details together with a voucher code. The route list may be null and is
     * passed through as is, and the thirteenth argument to getVoucher is always empty.
     */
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
        list: ArrayList<HashMap<String, String>>?,
        driver: String
    ) {
        val token = appSession.getToken(context)
        disposable.add(
            object : DisposableObserver<List<Book>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errCode = 999
                    var errMsg = e.message.toString()
                    if (e is RestException) {
                        errCode = e.errorCode
                        errMsg = e.message ?: "There is an error"
                    }
                    output?.onFailedAPI(errCode, errMsg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetVoucher(response)
                }

                override fun onComplete() {

                }
            }.apply {
                restModel.getVoucher(token!!, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, "", voucher, list, driver).subscribe(this)
            })
    }

    /**
     * Swaps in whatever renew returns, so requests made after onDestroy are tracked again.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    /**
     * This and the next two methods read straight from the session store and may return null; no
     * request is made.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    /**
     * Cancels every tracked request, and the container stays disposed until onRestartDisposable.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
