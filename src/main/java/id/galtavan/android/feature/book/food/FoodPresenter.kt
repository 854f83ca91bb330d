/*
 * Mediates between a food booking view and its interactor: user actions such as loading prices,
 * requesting route data, checking vouchers, placing orders and cancelling are forwarded as
 * interactor calls with the matching rest model. Results come back through the InteractorOutput
 * overrides and become view calls. onViewCreated must run before loadData or getMarkers, because
 * it sets the lateinit location permission callback they pass to the permission check. Data and
 * voucher results rebuild the shared books list and open the order page with it. Location
 * permission or tracking failures surface as view messages with code 999.
 */
package id.galtavan.android.feature.book.food

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log

import com.google.gson.Gson
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.book.Book
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.PermissionUtil

import unnamed.LocationTracker

class FoodPresenter(val context : Context, private val view: FoodContract.View) : BasePresenter<FoodContract.View>(), FoodContract.Presenter, FoodContract.InteractorOutput {

    /**
     * The interactor gets this presenter as its output, so every API result returns through the
     * on...Success and onFailedAPI overrides below.
     */
    private val interactor = FoodInteractor(this)
    private val restModel = BookRestModel(context)
    private val priceModel = PriceRestModel(context)
    private val transactionRestModel = TransactionRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Stays null until location permission is granted, then holds the tracker built in the
     * permission callback.
     */
    private var GetLocation : LocationTracker? = null
    private var book : Book? = null
    /**
     * Replaced with a fresh list on each data or voucher success, so the order page only ever sees
     * the latest response.
     */
    private var books = arrayListOf<Book>()

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback

    /**
     * The callback is built before loadData, since loadData hands it to the permission check right
     * away; loadPrice then requests the "food" price table.
     */
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so building this presenter with a non-Activity
                // context throws ClassCastException once permission is granted.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        location.latitude
                        location.longitude
                    }
                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        // Tracking failure and permission refusal below report the same text with
                        // code 999, routed through onFailedAPI to the view.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }
            override fun onFailed() { onFailedAPI(999, context.getString(R.string.reason_permission_location)) }
        }


        loadData()
        loadPrice()
    }

    override fun onCheckStaff() {}

    override fun getMarkers() {
        // Runs the same permission check as loadData, so either entry point can start location
        // tracking.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code,msg)
    }

    override fun onSuccessBatal(list: List<Book>) {
        view.openBatalPage()
    }

    override fun loadPrice() {
        interactor.callGetPriceAPI(context, priceModel, "food")
    }

    override fun onNext(totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String) {
        interactor.callGetDataAPI(context, restModel,totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude)
    }

    /**
     * Turns the display strings into numeric fields of a RequestTransaction, copies the remaining
     * text fields and sends it through the interactor; the result arrives in onSuccessOrder.
     */
    override fun onOrder(totaldriver: String, data: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String, payment: String, list: ArrayList<HashMap<String, String>>) {
        val requestTransaction = RequestTransaction()

        if(AppConstant.DECIMAL.decimalData == "No Decimal") {
            requestTransaction.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            // The emptiness test runs on the stripped text, so a discount that is empty or only
            // the currency text becomes 0.0 instead of failing to parse.
            if(discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").isEmpty()) requestTransaction.discount = 0.0 else requestTransaction.discount = discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            // Unlike discount, price and totaldriver have no empty guard, so an empty value throws
            // NumberFormatException.
            requestTransaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
        } else {
            requestTransaction.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            if(discount.replace(AppConstant.CURRENCY.currencyData, "").isEmpty()) requestTransaction.discount = 0.0 else requestTransaction.discount = discount.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            requestTransaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
        }
        // Both latitude and longitude must contain a comma; without one, index 1 of the split
        // throws IndexOutOfBoundsException before the request is sent.
        val split1 = latitude.split(",")
        val latitude1 = split1[0]
        val latitude2 = split1[1]
        val split2 = longitude.split(",")
        val longitude1 = split2[0]
        val longitude2 = split2[1]

        // Set to 1 whatever the payment argument holds; that argument goes into the separate
        // payment field.
        requestTransaction.payment_type = 1
        requestTransaction.type = type
        requestTransaction.name_pickup = name_pickup
        requestTransaction.add_pickup =  add_pickup
        requestTransaction.name_dest = name_dest
        requestTransaction.add_dest = add_dest
        requestTransaction.duration = duration
        requestTransaction.distance = distance
        requestTransaction.id_store =  id_store
        requestTransaction.distancemeter = distancemeter
        requestTransaction.receiver = receiver
        requestTransaction.phonereceiver = phonereceiver
        requestTransaction.nameweigth = nameweigth
        requestTransaction.goods = goods
        requestTransaction.fee = fee
        requestTransaction.latitude = latitude
        requestTransaction.longitude = longitude
        requestTransaction.payment = payment
        requestTransaction.routes = list

        // data is passed beside the request, and the rest model puts it in the request body.
        interactor.callGetOrderAPI(context, transactionRestModel, requestTransaction, data)
    }

    /**
     * Cancellation goes through the book rest model, not the transaction model used for placing
     * orders.
     */
    override fun batalOrder(id: String) {
        interactor.callBatalOrderAPI(context, restModel, id)
    }

    /**
     * Sends the same route fields as onNext plus the voucher code; the priced result comes back in
     * onSuccessGetVoucher.
     */
    override fun checkVoucher(totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        interactor.callGetVoucherAPI(context, restModel, totaldriver, req,id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, voucher)
    }

    /**
     * Copies each returned item field by field into a new Book and collects them in a fresh list,
     * so later edits to the response objects do not reach books. An empty response still opens the
     * order page, with an empty list.
     */
    override fun onSuccessGetVoucher(list: List<Book>) {
        books  = arrayListOf()
        for(v in list){
            val book = Book()
            book.name_pickup = v.name_pickup
            book.name_dest = v.name_dest
            book.add_pickup = v.add_pickup
            book.add_dest = v.add_dest
            book.duration = v.duration
            book.distance = v.distance
            book.distancemeter = v.distancemeter
            book.subtotal = v.subtotal
            book.service = v.service
            book.discount = v.discount
            book.admin = v.admin
            book.price = v.price
            book.type = v.type
            book.balance = v.balance
            book.sender = v.sender
            book.phonesender = v.phonesender
            book.receiver = v.receiver
            book.phonereceiver = v.phonereceiver
            book.name_goods = v.name_goods
            book.name_weigth = v.name_weigth
            book.fee = v.fee
            book.latitude = v.latitude
            book.longitude = v.longitude
            book.totaldriver = v.totaldriver
            book.id_store = v.id_store
            book.detailstat = v.detailstat
            books.add(book)
        }
        // The rebuilt list is serialized to JSON only to log it under the "books" tag.
        val gson = Gson().toJson(books)
        Log.d("books", gson)

        view.openOrder("Detail Order", books, book)
    }

    /**
     * Handles the route data result started by onNext with the same field-by-field copy as the
     * voucher result.
     */
    override fun onSuccessGetData(list: List<Book>) {
        books  = arrayListOf()
        for(v in list){
            val book = Book()
            book.name_pickup = v.name_pickup
            book.name_dest = v.name_dest
            book.add_pickup = v.add_pickup
            book.add_dest = v.add_dest
            book.duration = v.duration
            book.distance = v.distance
            book.distancemeter = v.distancemeter
            book.subtotal = v.subtotal
            book.service = v.service
            book.discount = v.discount
            book.admin = v.admin
            book.price = v.price
            book.type = v.type
            book.balance = v.balance
            book.sender = v.sender
            book.phonesender = v.phonesender
            book.receiver = v.receiver
            book.phonereceiver = v.phonereceiver
            book.name_goods = v.name_goods
            book.name_weigth = v.name_weigth
            book.fee = v.fee
            book.latitude = v.latitude
            book.longitude = v.longitude
            book.totaldriver = v.totaldriver
            book.id_store = v.id_store
            book.detailstat = v.detailstat
            books.add(book)
        }
        val gson = Gson().toJson(books)
        Log.d("books", gson)

        view.openOrder("Detail Order", books, book)
    }

    override fun onSuccessGetPrice(list: List<Price>) {
        val nominal = list[0].nominal
        val basic_price = list[0].basic_price
        val initial = list[0].initial
        val distanceb = list[0].distance
        val service_fee = list[0].service_fee

        view.setPrice(basic_price!!.toDouble(), service_fee!!.toDouble(), nominal!!.toDouble(), initial!!, distanceb!!)
    }

    /**
     * The loading dialog is hidden first, so it is dismissed on both branches, whether or not an
     * invoice number came back.
     */
    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        if(order.invoice == null) view.showMessage(999, "Invoice number not found")
        else view.openSuccessPage(order.invoice!!)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    /**
     * Passes teardown on to the interactor so it can stop work tied to this presenter.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

}
