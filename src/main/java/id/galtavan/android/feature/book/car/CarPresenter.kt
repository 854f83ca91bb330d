/*
 * Drives the car booking screen. View actions come in as presenter calls and are turned into
 * interactor requests, and the interactor's results return to this same object through the
 * InteractorOutput methods, which update the view. Order detail and voucher results are both
 * copied into the books list before the order view opens, and placing an order first turns the
 * formatted price and discount strings into numbers. onViewCreated prepares a location permission
 * callback and loads car prices, and onDestroy cancels pending requests.
 */
package id.galtavan.android.feature.book.car

import android.app.Activity
import android.content.Context
import android.location.Location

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
import unnamed.LocationTracker.LocationCallback
import unnamed.LocationTracker.LocationFailedEnum

class CarPresenter(
    val context: Context,
    val view: CarContract.View
) : BasePresenter<CarContract.View>(), CarContract.Presenter,
    CarContract.InteractorOutput {

    /**
     * The interactor is constructed with this presenter as its output, which is why the class also
     * implements InteractorOutput.
     */
    private val interactor: CarInteractor = CarInteractor(this)
    private val restModel: BookRestModel = BookRestModel(context)
    private val priceModel: PriceRestModel = PriceRestModel(context)
    private val transactionRestModel: TransactionRestModel = TransactionRestModel(context)

    private var book: Book? = null

    private val permissionUtil: PermissionUtil = PermissionUtil(context)
    private var locationTracking: PermissionCallback? = null
    private var GetLocation: LocationTracker? = null // Location Tracking

    /**
     * Rebuilt from scratch on each data or voucher result, so it holds only the latest response.
     */
    private var books = ArrayList<Book>()

    override fun onCheckStaff() {
    }

    /**
     * The returned list is ignored, because only the success itself is needed to open the cancel
     * page.
     */
    override fun onSuccessBatal(list: List<Book>) {
        view.openBatalPage()
    }

    override fun onNext(
        routeList: ArrayList<HashMap<String, String>>,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String
    ) {
        // An empty route is rejected locally with code 999, and no request is sent.
        if (routeList.isEmpty()) {
            view.showMessage(999, "Rute tidak boleh kosong")
            return
        }
        interactor.callGetDataAPI(
            context,
            restModel,
            routeList,
            duration,
            distance,
            distancemeter,
            price,
            type
        )
    }

    override fun checkVoucher(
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
        // Forwards every argument unchanged, and the result arrives in onSuccessGetVoucher.
        interactor.callGetVoucherAPI(
            context,
            restModel,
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
            voucher,
            list,
            driver
        )
    }

    override fun onSuccessGetData(list: List<Book>) {
        // Copies each returned item field by field into a fresh Book, so the view gets new objects
        // rather than the response instances. Unlike onSuccessGetVoucher, this copy leaves out the
        // driver field.
        books = ArrayList()
        for (i in list.indices) {
            val book = Book()
            val item = list[i]
            book.name_pickup = item.name_pickup
            book.name_dest = item.name_dest
            book.add_pickup = item.add_pickup
            book.add_dest = item.add_dest
            book.duration = item.duration
            book.distance = item.distance
            book.distancemeter = item.distancemeter
            book.subtotal = item.subtotal
            book.service = item.service
            book.discount = item.discount
            book.admin = item.admin
            book.price = item.price
            book.type = item.type
            book.balance = item.balance
            book.latitude = item.latitude
            book.longitude = item.longitude
            book.routes = item.routes
            books.add(book)
        }
        view.openOrder("Detail Order", books, this.book)
    }

    override fun onSuccessGetPrice(list: List<Price>) {
        val basic_distance = list[0].nominal
        val basic_price = list[0].basic_price
        val initial = list[0].initial
        val distance = list[0].distance
        val service_fee = list[0].service_fee
        view.setPrice(
            basic_price!!.toDouble(),
            service_fee!!.toDouble(),
            basic_distance!!.toDouble(),
            initial!!,
            distance!!
        )
    }

    /**
     * Performs the same copy as onSuccessGetData, plus the driver field.
     */
    override fun onSuccessGetVoucher(list: List<Book>) {
        books = ArrayList()
        for (i in list.indices) {
            val book = Book()
            val item = list[i]
            book.name_pickup = item.name_pickup
            book.name_dest = item.name_dest
            book.add_pickup = item.add_pickup
            book.add_dest = item.add_dest
            book.duration = item.duration
            book.distance = item.distance
            book.distancemeter = item.distancemeter
            book.subtotal = item.subtotal
            book.service = item.service
            book.discount = item.discount
            book.admin = item.admin
            book.price = item.price
            book.type = item.type
            book.balance = item.balance
            book.latitude = item.latitude
            book.longitude = item.longitude
            book.driver = item.driver
            book.routes = item.routes
            books.add(book)
        }
        view.openOrder("Detail Order", books, this.book)
    }

    override fun onOrder(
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
        discount: String,
        payment: String,
        terdekat: String,
        list: ArrayList<HashMap<String, String>>?,
        driver: String
    ) {
        val req = RequestTransaction()

        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            req.total_order =
                price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            req.discount =
                discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
        } else {
            req.total_order =
                price.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            req.discount =
                discount.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
        }
        // The remaining fields are copied straight across, and the interactor adds the session
        // token before sending.
        req.type = type
        req.name_pickup = name_pickup
        req.add_pickup = add_pickup
        req.name_dest = name_dest
        req.add_dest = add_dest
        req.duration = duration
        req.distance = distance
        req.distancemeter = distancemeter
        req.latitude = latitude
        req.longitude = longitude
        req.payment = payment
        req.terdekat = terdekat
        req.routes = list
        req.driver = driver
        interactor.callGetOrderAPI(context, transactionRestModel, req)
    }

    override fun onSuccessOrder(order: Order) {
        // The loading dialog is hidden first, so it closes on both the missing-invoice path and
        // the success path.
        view.hideLoadingDialog()
        val invoiceNumber = order.invoice
        if (invoiceNumber == null) {
            view.showMessage(999, "Invoice number not found")
            return
        }

        view.openSuccessPage(invoiceNumber)
    }

    /**
     * Every request failure from the interactor ends here with its mapped code and message.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onViewCreated() {
        // The callback is kept in locationTracking. On permission success it creates a
        // LocationTracker bound to the context cast to an Activity, and both failure routes report
        // the location permission reason with code 999 through onFailedAPI.
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                GetLocation = LocationTracker(
                    context as Activity?,
                    object : LocationCallback {
                        override fun onFailed(locationFailedEnum: LocationFailedEnum) {
                            onFailedAPI(999, context.getString(R.string.reason_permission_location))
                        }

                        override fun onSuccess(location: Location) {
                            val latitude = location.latitude
                            val longitude = location.longitude
                        }
                    },
                    "YOUR_LOCATION_API_KEY",
                    "direct"
                )
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // Car prices load as soon as the view exists, independent of the location permission.
        loadPrice()
    }

    override fun batalOrder(id: String) {
        interactor.callBatalOrderAPI(context, restModel, id)
    }

    override fun loadPrice() {
        interactor.callGetPriceAPI(
            context,
            priceModel,
            "car"
        )
    }

    /**
     * Disposes the interactor's pending requests, so any results that would have arrived later are
     * not delivered.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

}
