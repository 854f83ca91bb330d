/*
 * Drives the home screen by sending API requests through HomeInteractor and forwarding each result
 * list, or any failure, to the view. The session's store type picks which data loads: "user" loads
 * orders, banner and promos, "driver" loads driver orders and notifications, and both load news
 * and a profile record. The location permission leads to a location fix whose coordinates and role
 * fill the shared RequestLogout before the device-token call. The camera permission opens the scan
 * page, and a scan result opens the pay page. onViewCreated must run first, because later methods
 * use the permission callbacks it assigns.
 */
package id.galtavan.android.feature.home

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.order.Order
import id.galtavan.android.models.order.OrderRestModel
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.PermissionUtil
import unnamed.LocationTracker

class HomePresenter(context: Context, view: HomeContract.View): BasePresenter<HomeContract.View>(),
    HomeContract.Presenter,
    HomeContract.InteractorOutput{

    /**
     * The interactor is built with this presenter as its output, so requests made through it
     * report back to the onSuccess methods and onFailedAPI below.
     */
    var interactor: HomeInteractor
    val context: Context
    val view: HomeContract.View
    private val newsrestModel: NewsRestModel
    private val restModel: StoreRestModel
    private val scanModel: CheckInRestModel
    private val orderModel: OrderRestModel
    var userrestModel: UserRestModel
    /**
     * Assigned only in onViewCreated, so calling getDeviceToken before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    /**
     * Stays null until location permission is granted and a LocationTracker is created.
     */
    private  var GetLocation: LocationTracker? = null
    /**
     * One instance is reused for every device-token request, so each new location fix overwrites
     * the previous latitude, longitude and type.
     */
    var req: RequestLogout
    /**
     * Like locationTracking, this is set only in onViewCreated, so onCheckScan must not run before
     * it.
     */
    private lateinit var cameraPermission: PermissionCallback
    /**
     * Recomputed from the store record on every onSuccessGetStore.
     */
    private var premium: Boolean = false
    private val permissionUtil: PermissionUtil
    var appSession: AppSession
    var typex = ""


    init {
        this.context = context
        this.view = view
        interactor = HomeInteractor(this)
        newsrestModel = NewsRestModel(context)
        restModel = StoreRestModel(context)
        scanModel = CheckInRestModel(context)
        orderModel = OrderRestModel(context)
        userrestModel = UserRestModel(context)
        req = RequestLogout()
        permissionUtil = PermissionUtil(context)
        appSession = AppSession()
    }

    override fun onViewCreated() {

        // Assigned before the getDeviceToken() call further down, which hands this callback to the
        // permission check.
        locationTracking = object : PermissionCallback {
            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_location)
                // Routes a denied permission through onFailedAPI with code 999, so the view shows
                // it like an API error.
                onFailedAPI(999, message)
            }
            override fun onSuccess() {
                // The context is cast to Activity, so the presenter must be created with an
                // Activity context or this throws ClassCastException.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback{
                    override fun onSuccess(location: Location) {
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        // Any store type other than "driver", including an empty one, is sent as
                        // "user".
                        if (appSession.getTypeStore(context) == "driver"){
                            typex = "driver"
                        } else {
                            typex = "user"
                        }
                        req.type = typex
                        interactor.getDeviceToken(context, userrestModel, req)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        val message = context.getString(R.string.reason_permission_location)
                        onFailedAPI(999, message)
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }
        }

        cameraPermission = object : PermissionCallback {
            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_camera)
                // A denied camera permission skips onFailedAPI and goes straight to the view with
                // code 999.
                view.showErrorMessage(999, message)
            }
            override fun onSuccess() {
                view.openScanPage()
            }
        }
        getDeviceToken()
        loadNews()
        // A store type that is neither "user" nor "driver" gets only the device-token flow, news
        // and loadStore.
        val typeStore = appSession.getTypeStore(context)
        if (typeStore == "user"){
            loadOrder()
            loadBanner()
            loadPromo()
        }
        if (typeStore == "driver"){
            loadDriver()
            loadNotif()
        }
        loadStore()
        Log.d("ini siapa",typeStore)
    }

    /**
     * Appends the session token straight after the top-up base URL, so a token "abc" gives TOPUP +
     * "abc". Only the base URL is logged, never the token.
     */
    override fun getPremiumUrl(): String{
        val mytoken = interactor.getToken(context)
        val url = AppConstant.URL.TOPUP + mytoken
        Log.d("getPremiumUrl", AppConstant.URL.TOPUP)
        return url
    }

    /**
     * Built the same way as getPremiumUrl, from the withdrawal base URL.
     */
    override fun getWithdrawalUrl(): String{
        val mytoken = interactor.getToken(context)
        val url = AppConstant.URL.WIDRAWAL + mytoken
        Log.d("getWithdrawalUrl", AppConstant.URL.WIDRAWAL)
        return url
    }

    override fun loadNews() {
        interactor.callGetNewsAPI(context,newsrestModel)
    }

    /**
     * Drivers fetch the store record and everyone else fetches the user record, both through the
     * same StoreRestModel.
     */
    override fun loadStore() {
        if (appSession.getTypeStore(context) == "driver"){
            interactor.callGetStoreAPI(context, restModel)
        } else {
            interactor.callGetUserAPI(context, restModel)
        }
    }

    /**
     * getOn and getOff differ only in the action string passed to the interactor.
     */
    override fun getOn() {
        interactor.callGetActionAPI(context, restModel, "on")
    }

    override fun getOff() {
        interactor.callGetActionAPI(context, restModel, "off")
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context, newsrestModel)
    }

    override fun loadDriver() {
        interactor.callGetDriverAPI(context, orderModel)
    }

    override fun loadOrder() {
        interactor.callGetOrderAPI(context, orderModel)
    }

    override fun loadPromo() {
        interactor.callGetPromoAPI(context, orderModel)
    }

    override fun onSuccessGetOrder(list: List<Order>) {
        view.setOrder(list)
    }

    override fun onSuccessGetNotif(list: List<Order>) {
        view.setNotif(list)
    }

    override fun loadNotif() {
        interactor.callGetNotifAPI(context, orderModel)
    }

    override fun onSuccessChangeAuto(list: List<User>) {
        view.setUser(list)
    }

    override fun changeAutoBid() {
        interactor.callChangeAutoBidAPI(context, userrestModel)
    }

    override fun onSuccessGetAction(list: List<Store>) {
        view.setAction(list)
    }

    override fun onSuccessGetPromo(list: List<Order>) {
        view.setPromo(list)
    }

    override fun onSuccessGetDriver(list: List<Order>) {
        view.setDriver(list)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    /**
     * An empty result shows "Order Not Found" with code 999. Otherwise only the first check-in is
     * passed to the pay page and the rest are ignored.
     */
    override fun onSuccessScan(list: List<CheckIn>) {
        if (list.isEmpty()){
            val msg = "Order Not Found"
            view.showErrorMessage(999, msg)
            return
        }

        // sent data
        val sdata = list[0]
        view.openPayPage(sdata)
    }

    override fun onScan(search: String) {
        interactor.callScanAPI(context, scanModel, search)
    }

    override fun getToken(): String {
        return interactor.getToken(context)
    }

    /**
     * An empty list is reported as a failure. Otherwise only the first store is used.
     */
    override fun onSuccessGetStore(list: List<Store>) {
        if (list.isEmpty()) {
            onFailedAPI(999, "Store not found ")
            return
        }
        val d = list[0]

        // premium is true only when type is exactly "premium".
        premium = d.type == "premium"
        // user level not verify
        if (d.verify == "0") view.setVerify()
        // setStore still runs after setVerify, so an unverified account gets both calls.
        view.setStore(
            d.name_store,
            d.address,
            d.nohp,
            d.omset,
            d.number_store,
            d.transaksi,
            d.order,
            premium,
            d.level,
            d.photo,
            d.chat,
            d.status,
            d.location,
            d.autobid,
            d.car,
            d.motorbike,
            d.food,
            d.send,
            d.mart,
            d.health,
            d.service,
            d.ppob
        )
    }

    override fun onSuccessGetNews(list: List<News>) {
        view.setData(list)
    }

    /**
     * Fetches nothing directly: it asks for location permission, and only a granted permission and
     * a successful fix reach interactor.getDeviceToken.
     */
    override fun getDeviceToken(){
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Asks for camera permission, and the scan page opens only when it is granted.
     */
    override fun onCheckScan(){
        permissionUtil.checkCameraPermission(cameraPermission)
    }
}
