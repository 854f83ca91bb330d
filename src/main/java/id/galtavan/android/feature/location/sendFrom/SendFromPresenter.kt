/*
 * Runs the send-from location screen. It checks location permission, starts a LocationTracker once
 * permission is granted and pushes each position to the view. It also checks the entered location
 * before closing. onViewCreated must run first, because it builds the lateinit permission callback
 * that loadData and getMarkers hand to PermissionUtil. Permission and tracking failures are
 * reported as code 999 through onFailedAPI, the same method the interactor calls.
 */
package id.galtavan.android.feature.location.sendFrom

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

class SendFromPresenter(
    val context: Context,
    val view: SendFromContract.View
) : BasePresenter<SendFromContract.View>(), SendFromContract.Presenter,
    SendFromContract.InteractorOutput {

    /* Variable */
    private val permissionUtil: PermissionUtil = PermissionUtil(context)

    /**
     * Assigned in onViewCreated, so calling loadData or getMarkers earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking : PermissionCallback

    private val storeRestModel = StoreRestModel(context)
    /**
     * Stays null until permission succeeds, and each successful check replaces it with a new
     * tracker.
     */
    private var airLocation : LocationTracker? = null
    private val interactor = SendFromInteractor(this)

    /* Default Function */
    override fun onViewCreated() {
        this.locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so the presenter must be built with an Activity
                // context or this throws ClassCastException.
                airLocation = LocationTracker(context as Activity, object :
                    LocationTracker.LocationCallback {

                    override fun onSuccess(location: Location) {
                        val latLng = GeoPoint(location.latitude, location.longitude)
                        view.setLocation(latLng)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                },"YOUR_LOCATION_SERVICE_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))

            }
        }

        this.loadData()
    }

    override fun onSuccessSave(message: String?) {
        view.showMessage(200, message)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    /**
     * Only the interactor's subscriptions are disposed here.
     */
    override fun onDestroy() {
        this.interactor.onDestroy()
    }

    override fun getMarkers() {
        this.permissionUtil.checkLocationPermission(this.locationTracking)
    }

    override fun loadData() {
        this.permissionUtil.checkLocationPermission(this.locationTracking)
    }

    override fun onCheckStaff() {

    }

    override fun onSave(
        name: String,
        location: String,
        latitude: String,
        longitude: String
    ) {
        // Empty or whitespace-only text shows the error, and nothing else is checked before the
        // values go to the view.
        if(location.isBlank() || location.length == 0){
            view.showMessage(999, context.getString(R.string.err_empty_location))
        }else{
            view.onClose(name, location,latitude,longitude)
        }

    }
}
