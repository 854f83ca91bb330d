/*
 * Runs the point screen. onViewCreated builds a permission callback that, once permission is
 * granted, starts a LocationTracker and pushes each fix to the view as a GeoPoint; it then calls
 * loadData to check permission. onSave checks the location text and hands it to the interactor.
 * Success shows the message with code 200 and closes with RESULT_OK, and every failure goes
 * through onFailedAPI to showMessage.
 */
package id.galtavan.android.feature.point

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

class PointPresenter(val context: Context, val view: PointContract.View) : BasePresenter<PointContract.View>(),
    PointContract.Presenter, PointContract.InteractorOutput {
    /**
     * Assigned only in onViewCreated, so loadData or getMarkers called earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    private var airLocation: LocationTracker? = null
    private val interactor = PointInteractor(this)
    private val storeRestModel = StoreRestModel(context)
    private val permissionUtil = PermissionUtil(context)


    override fun onCheckStaff() {
    }

    override fun onSave(loc: String, lat: String, lng: String) {
        // Empty or whitespace-only text, such as "  ", shows the empty-location error with code
        // 999 and sends nothing.
        if (loc.isBlank() || loc.length == 0) {
            view.showMessage(999, context.getString(R.string.err_empty_location))
        } else {
            interactor.callSaveAPI(context, storeRestModel, loc, lat, lng)
        }
    }

    override fun onSuccessSave(message: String?) {
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onViewCreated() {

        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The cast requires the presenter to be built with an Activity context, or it
                // throws ClassCastException.
                airLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(result: Location) {
                        view.setLocation(
                            GeoPoint(
                                result.latitude,
                                result.longitude,
                            )
                        )
                    }

                    // Tracker failures reuse the API-failure path with code 999 and the
                    // location-permission text.
                    override fun onFailed(error: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

        }
        loadData()
    }


    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }


    /**
     * Disposes the interactor's pending save requests.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }
}
