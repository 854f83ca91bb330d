/*
 * Runs the book-detail network requests and reports each result back through the nullable output
 * callback. Every call reads the saved session token, starts an RxJava request on the given rest
 * model and adds its observer to one shared CompositeDisposable, so onDestroy cancels all
 * in-flight work at once. Each observer forwards the emitted value to a matching output method and
 * turns any error into an error code and message for onFailedAPI. After onDestroy,
 * onRestartDisposable must run before new calls, or their subscriptions are disposed as soon as
 * they are added.
 */
package id.galtavan.android.feature.book.detail

import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import android.content.Context

import id.galtavan.android.models.book.Book
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every result goes to output through a safe call, so setting output to null drops all later
 * results and errors without failing.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) : DetailContract.Interactor{
    /**
     * Reads session data from whatever Context each method is given.
     */
    private val appSession = AppSession()
    /**
     * A var so onRestartDisposable can replace the container that onDestroy has disposed.
     */
    private var disposable = CompositeDisposable()

    /**
     * Fetches confirmation tracking data for one id; token and id must be non-null, because the !!
     * operators throw NullPointerException at call time, before any request starts and without
     * reaching onFailedAPI.
     */
    override fun callConfirmAPI(context: Context, restModel: BookRestModel, id: String?) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getConfirm(token!!,id!!)
            .subscribeWith(object : DisposableObserver<List<Tracking>>(){
                // Completion carries no data and triggers no callback; results arrive only through
                // onNext.
                override fun onComplete() {
                }

                // Maps the failure to a code and text: a RestException with errorCode 4 and no
                // message gives onFailedAPI(4, "There is an error"), while any other exception
                // gets code 999 and its message as text, which is the string "null" when the
                // message is absent.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessGetConfirm(response)
                }
            }))
    }

    /**
     * Loads tracking data for id with the store data type from AppConstant; unlike callConfirmAPI,
     * id is non-null by type, so only the token needs the !! check.
     */
    override fun callDataAPI(context: Context, restModel: BookRestModel, id: String) {
        val token = appSession.getToken(context)
        val type = AppConstant.TYPESTORE.typeData
        disposable.add(restModel.getTracking(token!!, type, id)
            .subscribeWith(object : DisposableObserver<List<Tracking>>(){
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                // Each emitted list is handed to onSuccessData; if the source emits more than
                // once, the output is called once per list.
                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessData(response)
                }
            }))
    }

    /**
     * Same flow as callConfirmAPI but against getFinish, with the list reported to
     * onSuccessGetFinis.
     */
    override fun callFinishAPI(context: Context, restModel: BookRestModel, id: String?) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getFinish(token!!,id!!)
            .subscribeWith(object : DisposableObserver<List<Tracking>>(){
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessGetFinis(response)
                }
            }))
    }


    /**
     * Sends route and fare details; the route is serialized into one JSON array string before the
     * request, so the server gets a single text field rather than separate values.
     */
    override fun callGetDataAPI(
        context: Context,
        restModel: BookRestModel,
        routeList: ArrayList<HashMap<String, String>>,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        no_invoice: String
    ) {
        val token = appSession.getToken(context)
        val mroute = JSONArray()
        // Each map becomes an object with name, location, latitude and longitude; a two-stop list
        // yields a string like [{...},{...}] and an empty list sends "[]". Other keys in the maps
        // are not sent.
        for (route in routeList) {
            val dataroute = JSONObject()
            dataroute.put("name", route["name"])
            dataroute.put("location", route["location"])
            dataroute.put("latitude", route["latitude"])
            dataroute.put("longitude", route["longitude"])
            mroute.put(dataroute)
        }

        disposable.add(restModel.getDetail(
            token!!,
            mroute.toString(),
            duration,
            distance,
            distancemeter,
            price,
            type,
            no_invoice
        )
            .subscribeWith(object : DisposableObserver<List<Book>>(){
                override fun onComplete() {

                }

                // Same code-and-message mapping as the onError in callConfirmAPI.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetData(response)
                }
            }))
    }

    /**
     * Passes every order field to getDetailOrder unchanged and in this order; noInvoice alone may
     * be null, while the token still needs the !! check.
     */
    override fun callGetDataSendAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String, noInvoice: String?) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getDetailOrder(
            token!!,
            totaldriver,
            name_pickup,
            name_dest,
            add_pickup,
            add_dest,
            duration,
            distance,
            distancemeter,
            price,
            type,
            receiver,
            phonereceiver,
            name_goods,
            name_weigth,
            fee,
            latitude,
            longitude,
            noInvoice

        )
            .subscribeWith(object : DisposableObserver<List<Book>>(){
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetDataSend(response)
                }
            }))
    }

    /**
     * Places a direct order through TransactionRestModel and reports the single Order to
     * onSuccessOrder.
     */
    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req : RequestTransaction) {
        // The token is written into the request without !!, so a missing token does not throw here
        // and reaches the request as returned.
        req.setKey(appSession.getToken(context))
        disposable.add(restModel.orderDirect(req)
            .subscribeWith(object : DisposableObserver<Order>(){
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onComplete() {

                }

                override fun onNext(response: Order) {
                    output?.onSuccessOrder(response)
                }

            }))
    }

    /**
     * The ride quote asked again with a voucher code, as the ride screen does (no invoice: the
     * server takes the quote it has); the discounted quote goes to onSuccessGetData.
     */
    override fun callGetVoucherAPI(context: Context, restModel: BookRestModel, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String, list: ArrayList<HashMap<String, String>>, driver: String) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getVoucher(token!!, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, "", voucher, list, driver)
            .subscribeWith(object : DisposableObserver<List<Book>>(){
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetData(response)
                }
            }))
    }

    /**
     * The send or food quote asked again with a voucher code, as the send and food screens do
     * (vouchersend.php for "send", voucherfood.php for the rest); the result goes to
     * onSuccessGetDataSend.
     */
    override fun callGetVoucherSendAPI(context: Context, restModel: BookRestModel, totaldriver: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        val token = appSession.getToken(context)
        val request = if (type == "send") restModel.getVoucherSend(token!!, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, "", voucher)
            else restModel.getVoucherFood(token!!, totaldriver, "", id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, "", voucher)
        disposable.add(request
            .subscribeWith(object : DisposableObserver<List<Book>>(){
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetDataSend(response)
                }
            }))
    }

    /**
     * Sends the stored device token together with the session key via restModel.getToken; only
     * failures are reported, as onNext ignores the returned User.
     */
    override fun getDeviceToken(context: Context,restModel: UserRestModel, req : RequestLogout){
        val token = appSession.getToken(context)
        val deviceToken = appSession.getDeviceToken(context)
        // Both values must be set on req before restModel.getToken is called, since it receives
        // the filled request.
        req.key = token
        req.token = deviceToken
        disposable.add(restModel.getToken(req)
            .subscribeWith(object :DisposableObserver<User>(){
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorcode = 999
                    var msg = ""
                    when (e) {
                        is RestException -> {
                            msg = e.message ?: "There is an error"
                            errorcode = e.errorCode
                        }
                        else -> {
                            msg = e.message.toString()
                            errorcode = 999
                        }
                    }
                    output?.onFailedAPI(errorcode, msg)
                }

                override fun onNext(response: User) {

                }
            }))

    }

    /**
     * Call before new requests once onDestroy has run; the field takes whatever renew
     * returns from the old container.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    /**
     * These read AppSession on each call, so they reflect the latest stored session values.
     */
    override fun getToken(context: Context) = appSession.getToken(context)
    override fun getUserLevel(context: Context) = appSession.getLevel(context)
    override fun getUserPaket(context: Context) = appSession.getPackage(context)

    /**
     * Disposes every request added so far; a disposed CompositeDisposable also disposes anything
     * added later, so pair this with onRestartDisposable before reuse.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
