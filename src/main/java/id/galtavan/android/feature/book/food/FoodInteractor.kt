/*
 * Issues the food-booking network calls for one screen and reports each outcome to a
 * FoodContract.InteractorOutput. The calls fetch booking details, cancel an order, check a
 * voucher, load prices and place a direct food order. Every call method reads the session token
 * from AppSession, asks the supplied rest model for a request, and builds an anonymous DisposableObserver
 * observer. That observer's onNext forwards the result to a call-specific success callback, and
 * its onError goes through the shared onFailedAPI. Each observer is passed to the request's b and
 * then added to the shared disposable field through a, which onRestartDisposable and onDestroy
 * later operate on.
 */
package id.galtavan.android.feature.book.food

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

class FoodInteractor(output: FoodContract.InteractorOutput?) : FoodContract.Interactor {
    /**
     * Public and nullable, so the owner can clear it; every callback checks it first, and a result
     * that arrives while it is null is dropped without notice.
     */
    var output: FoodContract.InteractorOutput? = null
    private val appSession: AppSession
    /**
     * Shared by all five call methods; every observer they create is added here, so one instance
     * tracks them all until it is renewed or dispose is called.
     */
    private var disposable: CompositeDisposable
    /**
     * The fee, latitude and longitude arguments go to getDetailFood in the same order as received,
     * followed by an empty string as the final argument.
     */
    override fun callGetDataAPI(
        context: Context, restModel: BookRestModel, totaldriver: String, req: String,
        id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
        duration: String, distance: String, distancemeter: String, price: String, type: String,
        receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String
    ) {
        // The !! on the next line throws NullPointerException when no token is stored, so no
        // request is built and the output is not told of the failure.
        val token = appSession.getToken(context)
        val detailFood = restModel.getDetailFood(
            token!!, totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest,
            duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, ""
        )
        // onComplete is left empty, so the output hears only through onNext or onError.
        val observer = object : DisposableObserver<List<Book>>() {
            override fun onNext(result: List<Book>) {
                if (this@FoodInteractor.output != null) this@FoodInteractor.output!!.onSuccessGetData(
                    result
                )
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (output != null) {
                    // 999 is the fallback code for any non-RestException error. A Throwable
                    // without a message gives the text "null" here, because toString on a null
                    // message yields that string.
                    var code = 999
                    var message = e.message.toString()
                    // A RestException replaces both values: for example errorCode 401 with a null
                    // message reaches onFailedAPI as (401, "There is an error").
                    if (e is RestException) {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    output!!.onFailedAPI(code, message)
                }
            }

            override fun onComplete() {}
        }
        // The observer is handed to the request first and then added to the disposable container,
        // and every call method keeps that same order.
        detailFood.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Sends only the token and order id; the success callback receives the List<Book> that the
     * server returns.
     */
    override fun callBatalOrderAPI(context: Context, restModel: BookRestModel, id: String) {
        val token = appSession.getToken(context)
        val batalOrder = restModel.batalOrder(token!!, id)
        val observer = object : DisposableObserver<List<Book>>() {
            override fun onNext(result: List<Book>) {
                if (output != null) output!!.onSuccessBatal(result)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (output != null) {
                    var code = 999
                    var message = e.message.toString()
                    if (e is RestException) {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    output!!.onFailedAPI(code, message)
                }
            }

            override fun onComplete() {}
        }
        batalOrder.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Takes the same booking fields as callGetDataAPI plus a voucher code, and reports through
     * onSuccessGetVoucher instead of onSuccessGetData.
     */
    override fun callGetVoucherAPI(
        context: Context,
        restModel: BookRestModel,
        totaldriver: String,
        req: String,
        id_store: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        receiver: String,
        phonereceiver: String,
        nameweigth: String,
        goods: String,
        fee: String,
        latitude: String,
        longitude: String,
        voucher: String
    ) {
        val token = appSession.getToken(context)
        // An empty string comes just before the voucher, so the voucher is always the last
        // argument.
        val voucherFood = restModel.getVoucherFood(
            token!!, totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest,
            duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, "", voucher
        )
        val observer = object : DisposableObserver<List<Book>>() {
            override fun onNext(response: List<Book>) {
                if (this@FoodInteractor.output != null) this@FoodInteractor.output!!.onSuccessGetVoucher(
                    response
                )
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (output != null) {
                    var code = 999
                    var message = e.message.toString()
                    if (e is RestException) {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    output!!.onFailedAPI(code, message)
                }
            }

            override fun onComplete() {}
        }
        voucherFood.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Prices are fetched by type alone; errors follow the same 999 or RestException mapping as the
     * booking calls.
     */
    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val token = appSession.getToken(context)
        val priceObservable = restModel.getPrice(token!!, type)
        val observer = object : DisposableObserver<List<Price>>() {
            override fun onNext(response: List<Price>) {
                if (output != null) output!!.onSuccessGetPrice(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (output != null) {
                    var code = 999
                    var message = e.message.toString()
                    if (e is RestException) {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    output!!.onFailedAPI(code, message)
                }
            }

            override fun onComplete() {}
        }
        priceObservable.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Unlike the other calls, this one receives a prebuilt RequestTransaction and mutates it
     * instead of passing the token as an argument.
     */
    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, data: String) {
        // The token is stored in the request before orderDirectFood builds the request from it. It
        // is not forced with !!, so a missing token is passed on as null.
        req.setKey(appSession.getToken(context))
        val orderObservable = restModel.orderDirectFood(req, data)
        val observer = object : DisposableObserver<Order>() {
            override fun onNext(response: Order) {
                if (this@FoodInteractor.output != null) this@FoodInteractor.output!!.onSuccessOrder(
                    response
                )
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (output != null) {
                    var code = 999
                    var message = e.message.toString()
                    if (e is RestException) {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    output!!.onFailedAPI(code, message)
                }
            }

            override fun onComplete() {}
        }
        orderObservable.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * This getter and the two below read straight from AppSession with the caller's Context and
     * may return null.
     */
    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    /**
     * Call this before issuing new requests once onDestroy has run on the current container.
     */
    override fun onRestartDisposable() {
        // Swap in a usable disposable container for new subscriptions
        disposable = disposable.renew()
    }

    /**
     * Calls d on the shared container, which holds every observer registered by the call methods;
     * a later call needs onRestartDisposable first.
     */
    override fun onDestroy() {
        disposable.dispose()
    }

    /**
     * Runs after the property declarations, so it supplies the first values of output, appSession
     * and disposable.
     */
    init {
        this.output = output
        appSession = AppSession()
        disposable = CompositeDisposable()
    }
}
