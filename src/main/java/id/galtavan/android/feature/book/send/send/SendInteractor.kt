/*
 * Runs the network calls for sending goods. Each call method reads the session token, builds an
 * anonymous DisposableObserver, subscribes it to a request from the given rest model, and adds it
 * to one shared CompositeDisposable. A success goes to output through one callback per request
 * type, and every failure goes through onFailedAPI with a code and a message. The composite is the
 * only shared mutable state. onDestroy disposes it and onRestartDisposable replaces it, so
 * requests started after onDestroy need onRestartDisposable first, or their observers are disposed
 * as soon as they are added.
 */
package id.galtavan.android.feature.book.send.send

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.book.Book
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import java.util.ArrayList
import java.util.HashMap

import io.reactivex.observers.DisposableObserver
import org.json.JSONArray
import org.json.JSONObject

/**
 * output is a public, nullable var and every callback reaches it through ?., so results that
 * arrive while it is null are dropped without notice.
 */
class SendInteractor(var output: SendContract.InteractorOutput?) : SendContract.Interactor {

    /**
     * Token, level and package are all read from this session object, using the Context the caller
     * passes to each method.
     */
    private val appSession: AppSession = AppSession()

    /**
     * A var, because onRestartDisposable swaps in a new container; every observer is added here
     * right after it subscribes.
     */
    private var disposable = CompositeDisposable()

    override fun callBatalOrderAPI(context: Context, restModel: BookRestModel, id: String) {
        val hashKey = appSession.getToken(context)

        val observable: DisposableObserver<List<Book>> = object : DisposableObserver<List<Book>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val code: Int
                val message: String
                // A RestException keeps its own error code and falls back to a fixed text when its
                // message is null. Any other throwable is reported as code 999, and a null message
                // turns into the text "null" through toString().
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    code = 999
                }

                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Book>) {
                output?.onSuccessBatal(response)
            }

            // Left empty, so a request that completes without emitting an item produces no
            // callback on output at all.
            override fun onComplete() {

            }

        }

        // hashKey!! throws NullPointerException when the session holds no token, before the
        // request is built, so that failure reaches the caller instead of onFailedAPI.
        restModel.batalOrder(hashKey!!, id).subscribe(observable)

        // Tracking the observer lets onDestroy cancel a request still in flight, so its callbacks
        // stop reaching output.
        disposable.add(observable)

    }

    override fun callGetDataAPI(context: Context, restModel: BookRestModel, routeList: ArrayList<HashMap<String, String>>,
                                totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                                duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                                phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String) {

        val hashKey = appSession.getToken(context)

        val destination = JSONArray()

        // Each route map becomes one JSON object with name, location, latitude and longitude. Two
        // stops give an array of two such objects, and an empty routeList sends "[]". A key
        // missing from a map reads as null.
        for (des in routeList) {
            val jsonObject = JSONObject()
            jsonObject.put("name", des.get("name"))
            jsonObject.put("location", des.get("location"))
            jsonObject.put("latitude", des.get("latitude"))
            jsonObject.put("longitude", des.get("longitude"))

            destination.put(jsonObject)

        }

        val observable: DisposableObserver<List<Book>> = object : DisposableObserver<List<Book>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val code: Int
                val message: String
                // Same error mapping as in callBatalOrderAPI: the RestException code, or 999 for
                // anything else.
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    code = 999
                }

                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Book>) {
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {

            }

        }

        // The whole route travels as one JSON text argument, and the other trip fields pass
        // through unchanged as strings.
        restModel.getDetailSend(hashKey!!, destination.toString(), totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration,
                distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee,
                latitude, longitude, "").subscribe(observable)

        disposable.add(observable)
    }

    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction) {
        // The token is written into the request object without the !! check used by the other
        // calls, so a null token goes out inside req.
        req.key = appSession.getToken(context)

        val observable: DisposableObserver<Order> = object : DisposableObserver<Order>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    code = 999
                }

                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: Order) {
                output?.onSuccessOrder(response)

            }

            override fun onComplete() {

            }

        }

        // This request emits one Order, which goes straight to onSuccessOrder.
        restModel.orderDirect(req)
                .subscribe(observable)

        disposable.add(observable)
    }

    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val hashKey = appSession.getToken(context)


        val observable: DisposableObserver<List<Price>> = object : DisposableObserver<List<Price>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val code: Int
                val message: String
                // Same mapping again: the server code, or 999 for errors that are not a
                // RestException.
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    code = 999
                }

                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Price>) {
                output?.onSuccessGetPrice(response)
            }

            override fun onComplete() {

            }

        }

        // type is passed through unchanged as the second argument of getPrice.
        restModel.getPrice(hashKey!!, type)
                .subscribe(observable)

        disposable.add(observable)
    }

    override fun callGetVoucherAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String,
                                   add_dest: String, duration: String, distance: String, distancemeter: String, price: String,
                                   type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String,
                                   fee: String, latitude: String, longitude: String, voucher: String) {

        val hashKey = appSession.getToken(context)

        val observable: DisposableObserver<List<Book>> = object : DisposableObserver<List<Book>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    code = 999
                }

                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Book>) {
                output?.onSuccessGetVoucher(response)
            }

            override fun onComplete() {

            }

        }

        // Sends the same trip fields as getDetailSend, without the route JSON and in this method's
        // parameter order (nameweigth before goods), and appends voucher last.
        restModel.getVoucherSend(hashKey!!, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration,
                distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, "", voucher)
                .subscribe(observable)

        disposable.add(observable)

    }

    override fun onRestartDisposable() {
        // Replaces the container with whatever renew returns. Observers added earlier stay with
        // the old reference, so call this before starting new requests, for example after
        // onDestroy.
        disposable = disposable.renew()
    }

    /**
     * These getters read AppSession on every call with nothing cached here, so they reflect the
     * session as it is at that moment.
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

    override fun onDestroy() {
        // Once disposed, a CompositeDisposable disposes anything added to it at once, so later
        // call methods must be preceded by onRestartDisposable.
        disposable.dispose()
    }
}
