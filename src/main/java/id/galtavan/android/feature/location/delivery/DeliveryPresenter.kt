/*
 * Drives the delivery location screen. It validates the entered location before closing the view,
 * and it requests location permission and then a device position for the map. onViewCreated must
 * run first, because it builds the permission callback that loadData and getMarkers pass to
 * PermissionUtil. Calling those earlier throws UninitializedPropertyAccessException. Errors from
 * the interactor and from the location lookup both end in view.showMessage.
 */
package id.galtavan.android.feature.location.delivery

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

class DeliveryPresenter(val context: Context, val view: DeliveryContract.View) :
    BasePresenter<DeliveryContract.View>(),
    DeliveryContract.Presenter, DeliveryContract.InteractorOutput {


    private var interactor = DeliveryInteractor(this)
    private var storeRestModel = StoreRestModel(context)
    private var permissionUtil = PermissionUtil(context)
    private var airLocation : LocationTracker? = null
    private lateinit var locationTracking:PermissionCallback

    override fun onSave(name:String,location: String, latitude: String, longitude: String, routes: List<HashMap<String, String>>) {
        // A location that is empty or only whitespace, such as "  ", shows the empty-location
        // error with code 999 and leaves the view open. Any other text goes to onClose.
        if(location.isBlank() || location.length==0){
            view.showMessage(999, context.getString(R.string.err_empty_location))
        } else {
            view.onClose(name,location, latitude, longitude, routes)
        }
    }

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // context must be an Activity, or this cast throws ClassCastException. Each
                // permission success creates a new LocationTracker and replaces airLocation. A
                // received location moves the map through setLocation, and a failure reports the
                // permission message with code 999.
                airLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback{
                    override fun onSuccess(location: Location) {
                        val position = GeoPoint(location.latitude, location.longitude)
                        view.setLocation(position)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        var typeErr = 999
                        var msg = context.getString(R.string.reason_permission_location)
                        onFailedAPI(typeErr,msg)
                    }
                }, "YOUR_MAPS_API_KEY","direct")
            }

            // Denied permission is reported the same way as a failed location lookup.
            override fun onFailed() {
                var typeErr = 999
                var msg = context.getString(R.string.reason_permission_location)
                onFailedAPI(typeErr,msg)
            }

        }
        loadData()
    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onCheckStaff() {
    }

    override fun onDestroy(){
        // Disposes the interactor's pending save requests.
        interactor.onDestroy()
    }


    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessSave(message: String?) {
        // A successful save reaches the view as code 200 with the server's message, which may be
        // null.
        view.showMessage(code = 200, message)
    }
}
