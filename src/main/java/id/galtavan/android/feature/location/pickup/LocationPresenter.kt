/*
 * Drives the location picker: onViewCreated builds the permission callback and then asks for
 * location permission, and on grant a LocationTracker sends the device position to the view.
 * Permission or tracking failures reach the view as message code 999, and save results from the
 * interactor as code 200. Saving here only validates the location text and hands all four values
 * back through the view's onClose.
 */
package id.galtavan.android.feature.location.pickup

import android.app.Activity
import android.content.Context
import android.location.Location
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.utils.PermissionUtil
import org.osmdroid.util.GeoPoint
import unnamed.LocationTracker

class LocationPresenter(val context: Context, private val view: LocationContract.View) : BasePresenter<LocationContract.View>(), LocationContract.Presenter, LocationContract.InteractorOutput {

    private var interactor = LocationInteractor(this)
    private var storeRestModel = StoreRestModel(context)

    private var permissionUtil = PermissionUtil(context)
    private var airLocation: LocationTracker? = null

    /**
     * Set in onViewCreated; loadData or getMarkers called earlier throw because it is
     * uninitialized.
     */
    private lateinit var locationTracking: PermissionCallback

    fun getView(): LocationContract.View? {
        return view
    }

    override fun onSave(name: String, location: String, latitude: String, longitude: String) {
        // Blank text such as "   " shows the empty-location error and keeps the view open.
        if (location.isBlank() || location.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_location))
            return
        }

        view.onClose(name, location, latitude, longitude)
    }

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback{
            override fun onSuccess() {
                // Needs an Activity context, otherwise the cast throws; each onSuccess call
                // creates a new tracker and replaces airLocation.
                airLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        val markerLocationTo = GeoPoint(location.latitude, location.longitude)

                        view.setLocation(markerLocationTo)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        // Reuses onFailedAPI so a tracking failure shows like an API error.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        loadData()
    }

    override fun getMarkers() {
        // Same permission check as loadData, so on grant it moves the map position rather than
        // adding markers.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onCheckStaff() {
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessSave(message: String?) {
        view.showMessage(200, message)
    }
}
