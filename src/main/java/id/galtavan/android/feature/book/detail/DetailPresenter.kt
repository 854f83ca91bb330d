/*
 * Drives a booking detail screen by turning view actions into DetailInteractor calls and turning
 * the interactor's results back into view updates. Each request method forwards the view's
 * strings, together with one of three REST models built in init from the same context: book,
 * transaction or user. The interactor gets this presenter as its output, so results can return
 * through the InteractorOutput methods below. Tracking results fill the view's detail fields and
 * place map markers, while book lists are copied into books and open an order, send or food
 * screen. onViewCreated must run before getDeviceToken, because it creates the permission callback
 * that reads the device location and sends the shared req.
 */
package id.galtavan.android.feature.book.detail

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
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.PermissionUtil
import org.osmdroid.util.GeoPoint
import unnamed.LocationTracker

class DetailPresenter constructor(val context: Context, val view: DetailContract.View) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {

    /**
     * Receives this presenter as its output, which lets results come back through the
     * InteractorOutput methods of this class.
     */
    internal var interactor: DetailInteractor
    /**
     * Used for the data, tracking, confirm, finish and voucher requests; orders go through
     * transactionRestModel instead.
     */
    private var restModel: BookRestModel
    private var transactionRestModel: TransactionRestModel
    /**
     * Rebuilt from scratch on each book list result, so a screen opened from it only sees rows of
     * the latest response.
     */
    private var books = arrayListOf<Book>()
    private var book : Book? = null
    var userrestModel: UserRestModel
    /**
     * Created only after location permission is granted; the tracker reports the device position
     * to the callback set up in onViewCreated.
     */
    private var GetLocation: LocationTracker?= null
    private var permissionUtil: PermissionUtil
    /**
     * Source of the store type that is sent along with each location fix.
     */
    var appSession = AppSession()
    /**
     * Assigned in onViewCreated and read by getDeviceToken, so calling getDeviceToken first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking : PermissionCallback
    /**
     * One request object reused across location fixes: each fix overwrites its latitude, longitude
     * and type before it is sent.
     */
    var req = RequestLogout()

    init {
        interactor = DetailInteractor(this)
        restModel = BookRestModel(context)
        transactionRestModel = TransactionRestModel(context)
        userrestModel = UserRestModel(context)
        permissionUtil = PermissionUtil(context)
    }

    /**
     * Asks for the data of the view's id. view.getId() must be non-null, or the !! throws before
     * any request is made.
     */
    override fun getMarkers() {
        interactor.callDataAPI(context, restModel, view.getId()!!)
    }

    /**
     * Makes the same interactor call as getMarkers; onViewCreated uses it for the first load.
     */
    override fun loadData() {
        interactor.callDataAPI(context, restModel, view.getId()!!)
    }

    override fun onNext(routeList: ArrayList<HashMap<String, String>>, duration: String, distance: String, distancemeter: String, price: String, type: String, no_invoice: String) {
        // Stops before any API call when no route points were picked, and shows error 999 with a
        // route-empty message.
        if (routeList.isEmpty()){
            view.showMessage(999, "Rute tidak boleh kosong")
            return
        }
        interactor.callGetDataAPI(context, restModel, routeList, duration, distance, distancemeter, price, type, no_invoice)
    }

    /**
     * Only the first tracking element is used; an empty list is reported as "No Data" instead of
     * being indexed.
     */
    override fun onSuccessData(mutalbelist: List<Tracking>) {
        if (mutalbelist.isEmpty()){
            onFailedAPI(999, "No Data")
            return
        }
        val newData = mutalbelist[0]
        // A missing routes list becomes empty, so the view always gets a list and the points below
        // fall back to the pickup and destination fields.
        val routes = newData.routes ?: arrayListOf()

        // Passes every detail field as it came, nulls included; no field is checked here.
        view.setData(
            newData.totaldriver,
            newData.name_pickup,
            newData.name_dest,
            newData.add_pickup,
            newData.add_dest,
            newData.duration,
            newData.distance,
            newData.distancemeter,
            newData.price,
            newData.type,
            newData.receiver,
            newData.phonereceiver,
            newData.name_goods,
            newData.name_weigth,
            newData.fee,
            newData.full_name,
            newData.phone_number,
            newData.img,
            newData.imguser,
            newData.plate,
            newData.no_invoice,
            newData.sender,
            newData.phonesender,
            newData.chat,
            newData.phone_merchant,
            newData.name_merchant,
            newData.imgtext_merchant,
            newData.chatmerchant,
            routes
        )
        // The driver's position. latitude and longitude must be present and hold numeric text, so
        // "-6.2" parses to -6.2; a null throws at !! and any other text throws
        // NumberFormatException.
        val currentPositionLatLng = GeoPoint(newData.latitude!!.toDouble(), newData.longitude!!.toDouble())
        // First route point, or the pickup location when there is no route
        val destinationLatLng = if (routes.isNotEmpty())
        GeoPoint(routes[0]["latitude"]!!.toDouble(), routes[0]["longitude"]!!.toDouble())
        else GeoPoint(newData.locpicka!!.toDouble(), newData.locpickb!!.toDouble())

        // Last route point, or the destination location when there is no route
        val destinationB = if (routes.isNotEmpty())
            GeoPoint(routes[routes.size-1]["latitude"]!!.toDouble(), routes[routes.size-1]["longitude"]!!.toDouble()
        ) else GeoPoint(newData.locdesa!!.toDouble(), newData.locdesb!!.toDouble())

        // Label text, so plate "B 1234" gives "Plate: B 1234". A null plate would give "Plate:
        // null" here, but the raw plate passed next must be non-null.
        val plate = "Plate: " + newData.plate
        // Only the exact status "in pickup" names the marker by the pickup coordinates joined by
        // ", ", as in "-6.2, 106.8"; any other status uses the destination coordinates. Both
        // branches pass the same three points.
        if (newData.status=="in pickup"){
            val name = newData.locpicka!! + ", " + newData.locpickb!!
            view.addMarker(currentPositionLatLng, destinationLatLng, destinationB, newData.plate!!, plate, newData.status!!, newData.type!!, name, routes)
        }
        else{
            val name = newData.locdesa!! + ", " + newData.locdesb!!
            view.addMarker(currentPositionLatLng, destinationLatLng, destinationB, newData.plate!!, plate, newData.status!!, newData.type!!, name, routes)
        }
    }

    /**
     * Copies the rows of the send data result, then picks the screen that shows them.
     */
    override fun onSuccessGetDataSend(mutalbelist: List<Book>) {
        if (mutalbelist.isEmpty()){
            onFailedAPI(999, "No Data")
            return
        }
        // Each row is copied field by field into a new Book, so only the listed fields reach the
        // next screen; discount is not among them here.
        books = arrayListOf()
        for (i in mutalbelist) {
            val serialModel = Book()
            serialModel.name_pickup = i.name_pickup
            serialModel.name_dest = i.name_dest
            serialModel.add_pickup = i.add_pickup
            serialModel.add_dest = i.add_dest
            serialModel.duration = i.duration
            serialModel.distance = i.distance
            serialModel.distancemeter = i.distancemeter
            serialModel.subtotal = i.subtotal
            serialModel.service = i.service
            serialModel.admin = i.admin
            serialModel.price = i.price
            serialModel.type = i.type
            serialModel.balance = i.balance
            serialModel.sender = i.sender
            serialModel.phonesender = i.phonesender
            serialModel.receiver = i.receiver
            serialModel.phonereceiver = i.phonereceiver
            serialModel.name_goods = i.name_goods
            serialModel.name_weigth = i.name_weigth
            serialModel.fee = i.fee
            serialModel.latitude = i.latitude
            serialModel.longitude = i.longitude
            serialModel.no_invoice = i.no_invoice
            serialModel.status = i.status
            serialModel.totaldriver = i.totaldriver
            serialModel.id_store = i.id_store
            serialModel.detailstat = i.detailstat
            serialModel.payment = i.payment

            books.add(serialModel)
        }
        // Logs the copied rows as JSON under the "books" tag.
        Log.d("books", Gson().toJson(books))
        // The first row's type alone picks the screen: exactly "send" opens the send screen, and
        // anything else, null included, opens the food screen.
        if (mutalbelist[0].type=="send")
           view.openSend("Detail Order", books, book)
        else
            view.openFood("Detail Order", books, book)
    }

    override fun onSuccessOrder(data: Order) {
        // The dialog is hidden first, so it closes on both the success path and the
        // missing-invoice path.
        view.hideLoadingDialog()
        if (data.invoice==null){
            view.showMessage(999, "Invoice number not found")
            return
        }
        view.openSuccessPage(data.invoice!!)
    }

    /**
     * Sets up the permission callback before anything can use it, then starts the location-based
     * request and the first data load, in that order.
     */
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The tracker is built with the context cast to Activity, so this presenter must
                // have an Activity context or the cast throws.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        // Each position fix fills the shared req with coordinates and the stored
                        // store type, then sends it with the user REST model.
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        val type = appSession.getTypeStore(context)
                        req.type = type
                        interactor.getDeviceToken(context, userrestModel, req)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {

                        // A failed fix is reported with the same location-permission message as a
                        // denied permission, whatever the failure reason.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            // When permission is denied, no tracker is created and the view gets the reason
            // string.
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

        }
        getDeviceToken()
        loadData()
    }

    /**
     * Only checks the permission; the request itself happens later, in the callback created by
     * onViewCreated.
     */
    override fun getDeviceToken() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    /**
     * Does nothing.
     */
    override fun onCheckStaff() {
    }

    /**
     * Forwards the invoice number to the interactor's confirm call with the book REST model.
     */
    override fun onConfirmation(no_invoice: String) {
        interactor.callConfirmAPI(context, restModel, no_invoice)
    }

    /**
     * Passes the screen's teardown on to the interactor.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * The single path to the view for errors, used for interactor failures and for this class's
     * empty-result checks.
     */
    override fun onFailedAPI(error: Int, msg: String) {
        view.showMessage(error, msg)
    }

    /**
     * Forwards the invoice number to the interactor's finish call with the book REST model.
     */
    override fun onFinish(no_invoice: String) {
        interactor.callFinishAPI(context, restModel, no_invoice)
    }

    /**
     * Send orders carry no store, so they go through onFood with an empty id_store.
     */
    override fun onSend(
        totaldriver: String,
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
        name_weigth: String,
        name_goods: String,
        fee: String,
        latitude: String,
        longitude: String,
        discount: String,
        payment: String
    ) {
        // The arguments are positional: name_weigth fills onFood's nameweigth, and name_goods
        // fills its goods.
        onFood(totaldriver, "", name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type,
            receiver, phonereceiver, name_weigth, name_goods, fee, latitude, longitude, discount, payment)
    }

    override fun onNextSend(
        totaldriver: String,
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
        name_goods: String,
        name_weigth: String,
        fee: String,
        latitude: String,
        longitude: String,
        discount: String?
    ) {
        // discount may be null here, unlike in the order methods, and is forwarded as it is.
        interactor.callGetDataSendAPI(context, restModel, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, discount)
    }

    /**
     * Builds the shared order fields with order(), then adds the driver, store, receiver and goods
     * fields that only food and send orders carry.
     */
    override fun onFood(
        totaldriver: String,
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
        discount: String,
        payment: String
    ) {
        // As the food screen orders (the send screen the same without id_store): for a send,
        // latitude is the destination and longitude the pickup.
        val data = order(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, discount, payment)
        data.totaldriver = amount(totaldriver).toDouble()
        data.id_store = id_store
        data.receiver = receiver
        data.phonereceiver = phonereceiver
        data.nameweigth = nameweigth
        data.goods = goods
        data.fee = fee
        // Sends the order with the transaction REST model.
        interactor.callGetOrderAPI(context, transactionRestModel, data)
    }

    /**
     * A plain order, without receiver or goods fields.
     */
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
        payment: String
    ) {
        interactor.callGetOrderAPI(context, transactionRestModel,
            order(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, discount, payment))
    }

    /**
     * The order as the booking presenters build it: price and discount as the sheet shows them,
     * without the currency (an empty discount is 0), payment type 1, and the payment the sheet shows.
     */
    private fun order(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String,
                      distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String,
                      payment: String): RequestTransaction {
        val data = RequestTransaction()
        data.total_order = amount(price).toDouble()
        // amount() runs twice on the discount, once to test for empty text and once to parse it.
        data.discount = if (amount(discount).isEmpty()) 0.0 else amount(discount).toDouble()
        data.payment_type = 1
        data.payment = payment
        data.type = type
        data.name_pickup = name_pickup
        data.add_pickup = add_pickup
        data.name_dest = name_dest
        data.add_dest = add_dest
        data.duration = duration
        data.distance = distance
        data.distancemeter = distancemeter
        // Both strings pass through unchanged; the caller decides which point each one holds.
        data.latitude = latitude
        data.longitude = longitude
        return data
    }

    /** An amount without the currency, and in the "No Decimal" mode without "." (thousands). */
    private fun amount(text: String): String {
        // Removes every occurrence of the configured currency text, wherever it appears in the
        // string.
        val plain = text.replace(AppConstant.CURRENCY.currencyData, "")
        // In "No Decimal" mode the dot is a thousands separator, so "12.500" becomes "12500" and
        // parses to 12500.0. In any other mode the dots stay, so "12.5" parses to 12.5.
        return if (AppConstant.DECIMAL.decimalData == "No Decimal") plain.replace(".", "") else plain
    }

    /**
     * Voucher check for a plain order, forwarding the route points and driver count to the
     * interactor with the book REST model.
     */
    override fun checkVoucher(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String, list: ArrayList<HashMap<String, String>>, driver: String) {
        interactor.callGetVoucherAPI(context, restModel, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, voucher, list, driver)
    }

    /**
     * Voucher check that carries the send and food fields too, including id_store, receiver and
     * goods.
     */
    override fun checkVoucherSend(totaldriver: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        interactor.callGetVoucherSendAPI(context, restModel, totaldriver, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, voucher)
    }

    /**
     * Handled like onSuccessData, except for where the marker points come from.
     */
    override fun onSuccessGetFinis(listBook: List<Tracking>) {
        if (listBook.isEmpty()){
            onFailedAPI(999, "No Data")
            return
        }
        val newData = listBook[0]
        val routes = newData.routes ?: arrayListOf()

        view.setData(
            newData.totaldriver,
            newData.name_pickup,
            newData.name_dest,
            newData.add_pickup,
            newData.add_dest,
            newData.duration,
            newData.distance,
            newData.distancemeter,
            newData.price,
            newData.type,
            newData.receiver,
            newData.phonereceiver,
            newData.name_goods,
            newData.name_weigth,
            newData.fee,
            newData.full_name,
            newData.phone_number,
            newData.img,
            newData.imguser,
            newData.plate,
            newData.no_invoice,
            newData.sender,
            newData.phonesender,
            newData.chat,
            newData.phone_merchant,
            newData.name_merchant,
            newData.imgtext_merchant,
            newData.chatmerchant,
            routes
        )
        val currentPositionLatLng = GeoPoint(newData.latitude!!.toDouble(), newData.longitude!!.toDouble())
        // Unlike onSuccessData, the second and third points always come from the pickup and
        // destination fields, even when routes are present, so all four fields must be non-null
        // numeric text.
        val destinationLatLng = GeoPoint(newData.locpicka!!.toDouble(), newData.locpickb!!.toDouble())
        val destinationB = GeoPoint(
            newData.locdesa!!.toDouble(),
            newData.locdesb!!.toDouble()
        )
        val plate = "Plate: " + newData.plate
        // status must be non-null for addMarker; only the exact text "in pickup" selects the
        // pickup coordinates as the name.
        if (newData.status=="in pickup"){
            val name = newData.locpicka!! + ", " + newData.locpickb!!
            view.addMarker(currentPositionLatLng, destinationLatLng, destinationB, newData.plate!!, plate, newData.status!!, newData.type!!, name, routes)
        }
        else{
            val name = newData.locdesa!! + ", " + newData.locdesb!!
            view.addMarker(currentPositionLatLng, destinationLatLng, destinationB, newData.plate!!, plate, newData.status!!, newData.type!!, name, routes)
        }
    }

    /**
     * There is no empty check here, so an empty list still opens the order screen with no rows.
     */
    override fun onSuccessGetData(listBook: List<Book>) {
        // Unlike the send result, routes are copied here, while sender, receiver, goods and fee are
        // not.
        books = arrayListOf()
        for (i in listBook) {
            val serialModel = Book()
            serialModel.name_pickup = i.name_pickup
            serialModel.name_dest = i.name_dest
            serialModel.add_pickup = i.add_pickup
            serialModel.add_dest = i.add_dest
            serialModel.duration = i.duration
            serialModel.distance = i.distance
            serialModel.distancemeter = i.distancemeter
            serialModel.subtotal = i.subtotal
            serialModel.service = i.service
            serialModel.totaldriver = i.totaldriver
            serialModel.id_store = i.id_store
            serialModel.admin = i.admin
            serialModel.price = i.price
            serialModel.type = i.type
            serialModel.balance = i.balance
            serialModel.no_invoice = i.no_invoice
            serialModel.status = i.status
            serialModel.detailstat = i.detailstat
            serialModel.payment = i.payment
            serialModel.routes = i.routes
            serialModel.latitude = i.latitude
            serialModel.longitude = i.longitude
            serialModel.discount = i.discount
            books.add(serialModel)
        }

        Log.d("books", Gson().toJson(books))
        // The rows go to the order screen whatever their type.
        view.openOrder("Detail Order", books, book)
    }

    /**
     * Handled like onSuccessGetFinis: the points come from the pickup and destination fields, and
     * the name follows the same status split.
     */
    override fun onSuccessGetConfirm(listBook: List<Tracking>) {
        if (listBook.isEmpty()){
            onFailedAPI(999, "No Data")
            return
        }
        val newData = listBook[0]
        val routes = newData.routes ?: arrayListOf()

        view.setData(
            newData.totaldriver,
            newData.name_pickup,
            newData.name_dest,
            newData.add_pickup,
            newData.add_dest,
            newData.duration,
            newData.distance,
            newData.distancemeter,
            newData.price,
            newData.type,
            newData.receiver,
            newData.phonereceiver,
            newData.name_goods,
            newData.name_weigth,
            newData.fee,
            newData.full_name,
            newData.phone_number,
            newData.img,
            newData.imguser,
            newData.plate,
            newData.no_invoice,
            newData.sender,
            newData.phonesender,
            newData.chat,
            newData.phone_merchant,
            newData.name_merchant,
            newData.imgtext_merchant,
            newData.chatmerchant,
            routes
        )
        val currentPositionLatLng = GeoPoint(newData.latitude!!.toDouble(), newData.longitude!!.toDouble())
        val destinationLatLng = GeoPoint(newData.locpicka!!.toDouble(), newData.locpickb!!.toDouble())
        // Like the two points above, locdesa and locdesb must be non-null numeric text, or this
        // throws before any marker is added.
        val destinationB = GeoPoint(newData.locdesa!!.toDouble(), newData.locdesb!!.toDouble())
        val plate = "Plate: " + newData.plate
        if (newData.status=="in pickup"){
            val name = newData.locpicka!! + ", " + newData.locpickb!!
            view.addMarker(currentPositionLatLng, destinationLatLng, destinationB, newData.plate!!, plate, newData.status!!, newData.type!!, name, routes)
        }
        else{
            val name = newData.locdesa!! + ", " + newData.locdesb!!
            view.addMarker(currentPositionLatLng, destinationLatLng, destinationB, newData.plate!!, plate, newData.status!!, newData.type!!, name, routes)
        }
    }


}
