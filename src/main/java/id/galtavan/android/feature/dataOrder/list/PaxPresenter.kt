/*
 * Coordinates a screen that shows one check-in's detail and its product list, reacting to view
 * events and relaying results from the interactor back to the view. The id read from the launching
 * intent is kept in checkInId and passed to every detail, product, drive and location call.
 * Location-dependent actions first pass a permission check, then wait for a LocationTracker fix,
 * and only then call the interactor with the coordinates as strings. onViewCreated must run before
 * onStart, onFinish, onCheckScan or getDeviceToken, because it assigns the lateinit callbacks
 * those methods hand to PermissionUtil.
 */
package id.galtavan.android.feature.dataOrder.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.PermissionUtil
import unnamed.LocationTracker

class PaxPresenter(val context: Context, private val view: PaxContract.View) : BasePresenter<PaxContract.View>(), PaxContract.Presenter, PaxContract.InteractorOutput {

    private val view2: PaxContract.View get() = view

    /**
     * The interactor receives this presenter as its output, so its results come back through the
     * InteractorOutput methods below.
     */
    internal var interactor: PaxInteractor = PaxInteractor(this)
    internal var restModel = CheckInRestModel(context)
    internal var userrestModel = UserRestModel(context)

    private lateinit var cameraPermission: PermissionCallback
    private lateinit var startlocationPermission: PermissionCallback
    private lateinit var finishlocationPermission: PermissionCallback
    private var sort = false
    internal var checkInId: String? = null
    /**
     * Holds the latest tracker; each granted location permission replaces it with a new one.
     */
    private var GetLocation: LocationTracker? = null
    private lateinit var locationTracking: PermissionCallback
    private val permissionUtil = PermissionUtil(context)
    /**
     * Reused across location fixes; each fix overwrites latitude, longitude and id before the
     * request is sent.
     */
    internal var req = RequestLogout()

    override fun onSuccessGetData(list: List<CheckIn>) {
        sort = false
        view.setData(list)
    }

    override fun onSuccessGetData2(list: List<CheckIn>) {
        sort = false
        view.setData2(list)
    }

    override fun onSuccessGetProducts(list: List<CheckIn>) {
        this.sort = false
        view.setProducts(list)
    }

    /**
     * Builds the four permission callbacks first, then reads the check-in id and starts the
     * initial loads, so later permission checks never see an unassigned lateinit callback.
     */
    override fun onViewCreated(intent: Intent) {
        cameraPermission = object : PermissionCallback {
            override fun onSuccess() {
                view2.openScanPage()
            }

            override fun onFailed() {
                view2.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }
        }

        startlocationPermission = object : PermissionCallback {
            override fun onSuccess() {
                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException here.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        view2.showLoadingDialog()
                        // checkInId!! throws a NullPointerException if the launching intent had no
                        // "data" extra.
                        interactor.callStartDrive(context, restModel, checkInId!!, location.latitude.toString(), location.longitude.toString())
                        view2.reloadDetail()
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                },"YOUR_LOCATION_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        finishlocationPermission = object : PermissionCallback {
            override fun onSuccess() {
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        view2.showLoadingDialog()
                        // Same sequence as the start flow, differing only in calling
                        // callFinishDrive with the fixed coordinates.
                        interactor.callFinishDrive(context, restModel, checkInId!!, location.latitude.toString(), location.longitude.toString())
                        view2.reloadDetail()
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                },"YOUR_LOCATION_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // Unlike the start and finish flows, a fix here fills req and requests the device token,
        // with no loading dialog or detail reload.
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        req.id = checkInId!!
                        interactor.getDeviceToken(context, userrestModel, req)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                },"YOUR_LOCATION_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // The id is read after the callbacks are built but before any load, since loadDetail,
        // loadProducts and the location flow all dereference it with !!.
        checkInId = intent.getStringExtra("data")
        loadDetail()
        loadProducts()
        // Starts the location permission flow straight away, so a location fix and device-token
        // request follow every time the view is created.
        getDeviceToken()
    }

    override fun getDeviceToken(){
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadDetail() {
        interactor.callGetDetailAPI(context, restModel, checkInId!!)
    }

    override fun loadDetail2() {
        interactor.callGetDetail2API(context, restModel, checkInId!!)
    }

    override fun loadProducts() {
        interactor.callGetCheckInsAPI(context, restModel, checkInId!!)
    }

    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Permission and location failures from the callbacks above are also routed here with code
     * 999, so the view shows them the same way as API errors.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onFinish() {
        permissionUtil.checkLocationPermission(finishlocationPermission)
    }

    override fun onStart() {
        permissionUtil.checkLocationPermission(startlocationPermission)
    }

    override fun searchByBarcode(search: String) {
        interactor.callSearchByBarcodeAPI(context, restModel, search)
    }

    /**
     * An empty result shows a fixed not-found message; otherwise only the first match is opened
     * and any further matches are ignored.
     */
    override fun onSuccessByBarcode(list: List<CheckIn>) {
        if (list.isEmpty()) {
            view.showErrorMessage(999, "Customer tidak ditemukan")
        } else {
            val passenger = list[0]

            view.openEditPage(passenger)
        }
    }

    /**
     * Passes the list straight to the view without going through the interactor and without
     * resetting sort.
     */
    fun setProduct(list: List<CheckIn>) {
        view.setProducts(list)
    }
}
