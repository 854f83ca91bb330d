/*
 * Drives the ride-booking screen by turning view actions into RideInteractor calls and turning the
 * interactor's results back into view updates. When the view is created, it checks location
 * permission and fetches prices for the "motorbike" type. Submitting a route, checking a voucher,
 * cancelling and ordering each go to the interactor along with one of three REST models. Results
 * come back through the InteractorOutput callbacks, which rebuild the shared books list or read
 * the first price entry before handing the data to the view. Failures raised in this class use
 * code 999 and reach the view through onFailedAPI.
 */
package id.galtavan.android.feature.book.ride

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

class RidePresenter(val context: Context, val view: RideContract.View) :
        BasePresenter<RideContract.View>(), RideContract.Presenter, RideContract.InteractorOutput {
    /**
     * The interactor is given this presenter as its output, so its API results come back to the
     * onSuccess and onFailedAPI methods below.
     */
    private var interactor: RideInteractor = RideInteractor(this)
    private var restModel: BookRestModel = BookRestModel(context)
    private var priceModel: PriceRestModel = PriceRestModel(context)
    private var transactionRestModel: TransactionRestModel = TransactionRestModel(context)
    private var permissionUtil: PermissionUtil
    private var GetLocation: LocationTracker? = null
    /**
     * Assigned only in onViewCreated, so calling getMarkers or loadData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    private var book: Book? = null
    /**
     * Replaced with a new list on every data or voucher result, so the view receives only the
     * latest response rather than an accumulated one.
     */
    private var books: ArrayList<Book>

    init {
        permissionUtil = PermissionUtil(context)
        books = ArrayList()
    }

    override fun onViewCreated() {
        // Permission outcome handler: a grant starts a LocationTracker, while a denial or a later
        // location failure is reported to the view as code 999 with the same permission reason
        // text.
        locationTracking = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

            override fun onSuccess() {
                // The cast requires the presenter's context to be an Activity; any other Context
                // throws ClassCastException once permission is granted.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        val latitude = location.latitude
                        val longitude = location.longitude
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_API_KEY", "direct")
            }
        }
        // Must run after locationTracking is assigned above, because loadData passes that callback
        // to the permission check.
        loadData()
        loadPrice()
    }

    override fun onCheckStaff() {

    }

    override fun batalOrder(id: String) {
        interactor.callBatalOrderAPI(context, restModel, id)
    }

    override fun checkVoucher(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String, list: java.util.ArrayList<java.util.HashMap<String, String>>, driver: String) {
        interactor.callGetVoucherAPI(context, restModel, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, voucher, list, driver)
    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadPrice() {
        // Prices are always requested for the fixed "motorbike" type, regardless of which type is
        // later ordered.
        interactor.callGetPriceAPI(context, priceModel, "motorbike")
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onNext(routeList: ArrayList<HashMap<String, String>>, duration: String, distance: String, distancemeter: String, price: String, type: String) {
        // An empty route is rejected here with a view message, and no API call is made.
        if (routeList.isEmpty()) {
            view.showMessage(999, "Rute tidak boleh kosong")
        } else {
            interactor.callGetDataAPI(context, restModel, routeList, duration, distance, distancemeter, price, type)
        }
    }

    override fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String, payment: String, terdekat: String, list: ArrayList<HashMap<String, String>>, driver: String) {
        val data: RequestTransaction = RequestTransaction()

        if (AppConstant.DECIMAL.getDecimalData().equals("No Decimal")) {
            data.setTotal_order(price.replace(AppConstant.CURRENCY.getCurrencyData(), "").replace(".", "").toDouble())
            data.setDiscount(discount.replace(AppConstant.CURRENCY.getCurrencyData(), "").replace(".", "").toDouble())
        } else {
            data.setTotal_order(price.replace(AppConstant.CURRENCY.getCurrencyData(), "").toDouble())
            data.setDiscount(discount.replace(AppConstant.CURRENCY.getCurrencyData(), "").toDouble())
        }
        // payment_type is always 1; the caller's payment string is stored separately through
        // setPayment.
        data.setPayment_type(1)
        data.setType(type)
        data.setName_pickup(name_pickup)
        data.setAdd_pickup(add_pickup)
        data.setName_dest(name_dest)
        data.setAdd_dest(add_dest)
        data.setDuration(duration)
        data.setDistance(distance)
        data.setDistancemeter(distancemeter)
        data.setLatitude(latitude)
        data.setLongitude(longitude)
        data.setPayment(payment)
        data.setTerdekat(terdekat)
        data.setRoutes(list)
        data.setDriver(driver)
        interactor.callGetOrderAPI(context, transactionRestModel, data)
    }

    override fun onSuccessBatal(list: List<Book>) {
        view.openBatalPage()
    }

    override fun onSuccessGetData(list: List<Book>) {
        // Copies each returned Book field by field into a new list. Unlike onSuccessGetVoucher, it
        // does not copy driver, so driver keeps the value a new Book() starts with.
        books = ArrayList()
        for (obj in list) {
            val data = Book()
            data.name_pickup = obj.name_pickup
            data.name_dest = obj.name_dest
            data.add_pickup = obj.add_pickup
            data.add_dest = obj.add_dest
            data.duration = obj.duration
            data.distance = obj.distance
            data.distancemeter = obj.distancemeter
            data.subtotal = obj.subtotal
            data.service = obj.service
            data.admin = obj.admin
            data.price = obj.price
            data.discount = obj.discount
            data.type = obj.type
            data.balance = obj.balance
            data.latitude = obj.latitude
            data.longitude = obj.longitude
            data.routes = obj.routes
            books.add(data)
        }

        Log.d("books", Gson().toJson(books))

        view.openOrder("Detail Order", books, book)
    }

    override fun onSuccessGetPrice(list: List<Price>) {
        // Reads only the first Price entry. An empty list throws IndexOutOfBoundsException, and
        // any null field throws at the !! conversions below.
        val nominal = list[0].nominal
        val basic_price = list[0].basic_price
        val initial = list[0].initial
        val distance = list[0].distance
        val service_fee = list[0].service_fee
        view.setPrice(basic_price!!.toDouble(), service_fee!!.toDouble(), nominal!!.toDouble(), initial!!, distance!!)
    }

    override fun onSuccessGetVoucher(list: List<Book>) {
        books = ArrayList()
        for (obj in list) {
            val data = Book()
            data.name_pickup = obj.name_pickup
            data.name_dest = obj.name_dest
            data.add_pickup = obj.add_pickup
            data.add_dest = obj.add_dest
            data.duration = obj.duration
            data.distance = obj.distance
            data.distancemeter = obj.distancemeter
            data.subtotal = obj.subtotal
            data.service = obj.service
            data.admin = obj.admin
            data.price = obj.price
            data.discount = obj.discount
            data.type = obj.type
            data.balance = obj.balance
            data.latitude = obj.latitude
            data.longitude = obj.longitude
            // The voucher path copies driver, so the order page opened from it carries the driver
            // value returned with the voucher result.
            data.driver = obj.driver
            data.routes = obj.routes
            books.add(data)
        }

        Log.d("books", Gson().toJson(books))

        view.openOrder("Detail Order", books, book)
    }

    override fun onSuccessOrder(order: Order) {
        // The loading dialog is hidden before the invoice check, so it closes whether the order
        // succeeds or lacks an invoice.
        view.hideLoadingDialog()
        if (order.getInvoice() == null) {
            view.showMessage(999, "Invoice number not found")
        } else {
            view.openSuccessPage(order.getInvoice()!!)
        }
    }

}
