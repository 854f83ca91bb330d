/*
 * Drives the send-goods booking screen by turning the view's input into calls on SendInteractor
 * and passing the results back to the view. The interactor is built with this presenter as its
 * output, so each request returns through one of the onSuccess callbacks or onFailedAPI, which
 * build Book lists, price values or an order result for the view. onViewCreated must run first: it
 * creates the location permission callback that loadData and getMarkers use, then starts the
 * permission check and the price request. Validation and API failures are both shown through
 * view.showMessage with a numeric code.
 */
package id.galtavan.android.feature.book.send.send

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

class SendPresenter(val context: Context, val view: SendContract.View) : BasePresenter<SendContract.View>(),
        SendContract.Presenter, SendContract.InteractorOutput {

    /**
     * Holds the tracker created once location permission is granted, so it lives longer than the
     * permission callback.
     */
    private var GetLocation: LocationTracker? = null
    /**
     * Receives this presenter as its output, so its results come back through the InteractorOutput
     * overrides below.
     */
    private val interactor: SendInteractor = SendInteractor(this)

    /**
     * Used for the data, voucher and cancel requests; prices and orders go through the two models
     * below.
     */
    private val restModel: BookRestModel = BookRestModel(context)
    private val priceModel: PriceRestModel = PriceRestModel(context)
    private val transactionRestModel: TransactionRestModel = TransactionRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)

    private var book: Book? = null
    /**
     * Replaced with a new list on each data or voucher result, so earlier results are never mixed
     * in.
     */
    private var books: ArrayList<Book> = ArrayList()
    /**
     * Set in onViewCreated; calling loadData or getMarkers before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback

    override fun onNext(routeList: ArrayList<HashMap<String, String>>, totaldriver: String, name_pickup: String,
                        name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String,
                        distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String,
                        name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String) {
        // Stops here with code 999 when name_dest is empty or only whitespace, so no request is
        // sent.
        if (name_dest.isBlank() || name_dest.isEmpty()) {
            view.showMessage(999, "Pickup Location must be filled")
        } else {
            interactor.callGetDataAPI(context, restModel, routeList, totaldriver, name_pickup, name_dest, add_pickup,
                    add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods,
                    name_weigth, fee, latitude, longitude)
        }
    }

    override fun onOrder(totaldriver: String, name_pickup: String, name_dest: String,
                         add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String,
                         price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String,
                         goods: String, fee: String, latitude: String, longitude: String, discount: String,
                         payment: String, list: ArrayList<HashMap<String, String>>, driver: String) {
        // Prices arrive as display strings and are parsed back into numbers for the request.
        val transaction = RequestTransaction()

        // In the no-decimal setting the dots are thousands separators and are removed. With a
        // currency symbol "$", "$15.000" becomes "15000" and then 15000.0.
        if (AppConstant.DECIMAL.decimalData == "No Decimal"){
            var homeTotal = price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "")
            var homeDiscount = discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "")
            var homeTotalDriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "")

            transaction.total_order = homeTotal.toDouble()
            if (homeDiscount.isEmpty()) {
                transaction.discount = 0.0
            } else {
                transaction.discount = homeDiscount.toDouble()
            }
            transaction.totaldriver = homeTotalDriver.toDouble()
        }else{
            // Only the currency symbol is removed here, so with "$" the string "$15.50" parses to
            // 15.5.
            var homeTotal = price.replace(AppConstant.CURRENCY.currencyData, "")
            var homeDiscount = discount.replace(AppConstant.CURRENCY.currencyData, "")
            var homeTotalDriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "")

            transaction.total_order = homeTotal.toDouble()
            if (homeDiscount.isEmpty()) {
                transaction.discount = 0.0
            } else {
                transaction.discount = homeDiscount.toDouble()
            }
            transaction.totaldriver = homeTotalDriver.toDouble()
        }

        // Both latitude and longitude must contain a comma; without one, index 1 throws
        // IndexOutOfBoundsException before the request is sent.
        var splitDests = latitude.split(",")
        var latitudeDest = splitDests[0]
        var longitudeDest = splitDests[1]

        var splitDest = longitude.split(",")
        var latitudePickup = splitDest[0]
        var longitudePickup = splitDest[1]

        // The payment type is always 1 here, whatever is passed in payment.
        transaction.payment_type = 1
        transaction.type = type
        transaction.name_pickup = name_pickup
        transaction.add_pickup = add_pickup
        transaction.name_dest = name_dest
        transaction.add_dest = add_dest
        transaction.duration = duration
        transaction.distance = distance
        transaction.distancemeter = distancemeter
        transaction.receiver = receiver
        transaction.phonereceiver = phonereceiver
        transaction.nameweigth = nameweigth
        transaction.goods = goods
        transaction.fee = fee
        transaction.latitude = latitude
        transaction.longitude = longitude
        transaction.payment = payment
        transaction.routes = list
        transaction.driver = driver

        // The result arrives through onSuccessOrder or onFailedAPI.
        interactor.callGetOrderAPI(context, transactionRestModel, transaction)
    }

    /**
     * Builds a new Book for each result by copying its fields, logs the list as JSON, and opens
     * the order detail with it.
     */
    override fun onSuccessGetData(list: List<Book>) {
        books = ArrayList()

        for (p in list) {
            val s = Book()

            s.name_pickup = p.name_pickup
            s.name_dest = p.name_dest
            s.add_pickup = p.add_pickup
            s.add_dest = p.add_dest
            s.duration = p.duration
            s.distance = p.distance
            s.distancemeter = p.distancemeter
            s.subtotal = p.subtotal
            s.discount = p.discount
            s.admin = p.admin
            s.price = p.price
            s.type = p.type
            s.balance = p.balance
            s.sender = p.sender
            s.phonesender = p.phonesender
            s.receiver = p.receiver
            s.phonereceiver = p.phonereceiver
            s.name_goods = p.name_goods
            s.name_weigth = p.name_weigth
            s.fee = p.fee
            s.latitude = p.latitude
            s.longitude = p.longitude
            s.totaldriver = p.totaldriver
            // Routes are copied here but not in onSuccessGetVoucher, so Books built from a voucher
            // check leave routes unset.
            s.routes = p.routes

            books.add(s)
        }

        val json = Gson().toJson(books)
        Log.d("books", json)

        view.openOrder("Detail Order", books, book)
    }

    /**
     * Uses only the first Price; an empty list throws IndexOutOfBoundsException, and a null field
     * throws at the !! below.
     */
    override fun onSuccessGetPrice(list: List<Price>) {
        val price = list[0].nominal
        val basicPrice = list[0].basic_price
        val initial = list[0].initial
        val maxDist = list[0].distance
        val service = list[0].service_fee

        // The first three values are converted from strings to doubles; initial and maxDist are
        // passed on as they are.
        view.setPrice(basicPrice!!.toDouble(), service!!.toDouble(), price!!.toDouble(), initial!!, maxDist!!)
    }

    /**
     * Handles the voucher check result the same way as onSuccessGetData but without routes, and
     * opens the same detail page.
     */
    override fun onSuccessGetVoucher(list: List<Book>) {
        books = ArrayList()

        for (p in list) {
            val s = Book()

            s.name_pickup = p.name_pickup
            s.name_dest = p.name_dest
            s.add_pickup = p.add_pickup
            s.add_dest = p.add_dest
            s.duration = p.duration
            s.distance = p.distance
            s.distancemeter = p.distancemeter
            s.subtotal = p.subtotal
            s.discount = p.discount
            s.admin = p.admin
            s.price = p.price
            s.type = p.type
            s.balance = p.balance
            s.sender = p.sender
            s.phonesender = p.phonesender
            s.receiver = p.receiver
            s.phonereceiver = p.phonereceiver
            s.name_goods = p.name_goods
            s.name_weigth = p.name_weigth
            s.fee = p.fee
            s.latitude = p.latitude
            s.longitude = p.longitude
            s.totaldriver = p.totaldriver

            books.add(s)
        }

        val json = Gson().toJson(books)
        Log.d("books", json)

        view.openOrder("Detail Order", books, book)
    }

    /**
     * The loading dialog is hidden before the invoice is checked, so it closes on both branches.
     */
    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        if (order.invoice == null) {
            view.showMessage(999, "Invoice number not found")
        } else {
            view.openSuccessPage(order.invoice!!)
        }
    }

    /**
     * Only builds the callback; nothing asks for location until loadData runs at the end of this
     * method.
     */
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so this presenter must be created with an
                // Activity; any other Context throws ClassCastException here once permission is
                // granted.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    // A location failure and a denied permission both show the same message with
                    // code 999.
                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }

                    override fun onSuccess(location: Location) {
                        location.latitude
                        location.longitude
                    }
                }, "YOUR_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // loadData checks location permission with the callback built above, and loadPrice
        // requests prices for "send" at the same time.
        loadData()
        loadPrice()
    }

    /**
     * The result arrives through onSuccessBatal, which opens the cancel page without using the
     * returned list.
     */
    override fun batalOrder(id: String) {
        interactor.callBatalOrderAPI(context, restModel, id)
    }

    override fun checkVoucher(totaldriver: String, name_pickup: String,
                              name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String,
                              distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String,
                              nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        interactor.callGetVoucherAPI(context, restModel, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance,
                distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, voucher)
    }

    /**
     * Does the same permission check as loadData.
     */
    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadPrice() {
        interactor.callGetPriceAPI(context, priceModel, "send")
    }

    override fun onCheckStaff() {
    }

    /**
     * Passes the teardown to the interactor so it can stop its pending work.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Every error reported by the interactor or the location callbacks reaches the view here.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessBatal(list: List<Book>) {
        view.openBatalPage()
    }
}
