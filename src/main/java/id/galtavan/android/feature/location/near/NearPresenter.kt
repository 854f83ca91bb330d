/*
 * Coordinates the nearby-location screen. onViewCreated reads destination coordinates and a type
 * from the intent. It then centres the map on the passed destination, or on the device location
 * after a location-permission check, and requests tracking data for that type. Interactor results
 * come back through the InteractorOutput methods, which turn errors and empty lists into view
 * messages. onViewCreated must run before getMarkers or loadData, because it builds the permission
 * callback they use.
 */
package id.galtavan.android.feature.location.near

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.models.tracking.TrackingRestModel
import id.galtavan.android.utils.PermissionUtil
import org.osmdroid.util.GeoPoint
import unnamed.LocationTracker

class NearPresenter(val context: Context, val view: NearContract.View) : BasePresenter<NearContract.View>(), NearContract.Presenter, NearContract.InteractorOutput {
    private val interactor: NearInteractor = NearInteractor(this)
    private val restModel: TrackingRestModel = TrackingRestModel(context)
    private val storeRestModel: StoreRestModel = StoreRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * Assigned only in onViewCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    private var airLocation: LocationTracker? = null
    /**
     * Stays empty until onViewCreated sets it, so an earlier loadUser requests with "".
     */
    private var type: String = ""

    override fun onViewCreated(intent: Intent?) {
        val latitude = intent?.getDoubleExtra("dest_lat", 0.0) ?: 0.0
        val longitude = intent?.getDoubleExtra("dest_lng", 0.0) ?: 0.0
        // A null intent or a missing extra gives the literal string "null", because toString is
        // called on a null String?.
        type = intent?.getStringExtra("type").toString()

        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // Requires context to be an Activity; otherwise the cast throws
                // ClassCastException.
                airLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        val latLng = GeoPoint(location.latitude, location.longitude)
                        view.setLocation(latLng)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        // A location failure is reported through the same message path as API
                        // errors, with code 999.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "API_KEY_PLACEHOLDER", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        val callback = locationTracking

        // A destination passed in the intent is shown directly; otherwise the device location is requested
        if (latitude != 0.0 && longitude != 0.0) {
            val latLng = GeoPoint(latitude, longitude)
            view.setLocation(latLng)
        } else {
            permissionUtil.checkLocationPermission(callback)
        }

        // Runs in both branches, so tracking data is always requested once the view is created.
        loadUser()
    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onCheckStaff() {

    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadUser() {
        interactor.callGetDataAPI(context, restModel, type)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetData(data: List<Tracking>) {
        // An empty result is shown as an error, code 999 with "No Data", instead of an empty list.
        if (data.isEmpty()) {
            onFailedAPI(999, "No Data")
        } else {
            view.setAllUser(data)
        }
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onSuccessSave(message: String?) {
        // Save success reuses showMessage with code 200.
        view.showMessage(200, message)
    }
}
