/*
 * Drives the check-in detail screen and also receives the interactor's results. onViewCreated must
 * run first, because it builds the location permission callback and shows the record taken from
 * the intent. onCheck stores the invoice code and asks for location permission. Once permission is
 * granted, a location lookup triggers the API call with that code and the coordinates. Success
 * shows the server message and closes with RESULT_OK; every failure, including denied permission
 * or no location, goes to showMessage.
 */
package id.galtavan.android.feature.checkIn.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.utils.PermissionUtil
import unnamed.LocationTracker

class  DetailCheckInPresenter(val context: Context, val view: DetailCheckInContract.View): BasePresenter<DetailCheckInContract.View>(), DetailCheckInContract.Presenter, DetailCheckInContract.InteractorOutput {

    private var GetLocation: LocationTracker? = null
    var interactor: DetailCheckInInteractor = DetailCheckInInteractor(this)
    private lateinit var locationPermission: PermissionCallback
    var restModel: CheckInRestModel = CheckInRestModel(context)
    private var data: CheckIn? = null
    private val permissionUtil = PermissionUtil(context)
    var code = ""

    private fun checkProduct() {

        // Every field is unwrapped with !!, so a record missing any of them throws here.
        if(data != null) {
            view.setCode(data!!.no_invoice!!)
            view.setRoute(data!!.route!!)
            view.setUser(data!!.operator!!)
            view.setDate(data!!.date!!)
            view.setPax(data!!.pax!!)
        }
    }

    override fun onCheck(code: String) {
        // Kept in a field because the location callback, which runs later, sends this value.
        this.code = code
        permissionUtil.checkLocationPermission(locationPermission)
    }

    override fun onViewCreated(intent: Intent) {

        locationPermission = object : PermissionCallback {
            override fun onSuccess() {
                // The cast needs the presenter to be built with an Activity, as the activity does
                // by passing itself.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        view.showLoadingDialog()
                        interactor.callEditProductAPI(context, restModel, this@DetailCheckInPresenter.code, location.latitude.toString(), location.longitude.toString())
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        val reason = context.getString(R.string.reason_permission_location)
                        // Code 999 matches none of the activity's special codes, so the reason
                        // appears as an info dialog.
                        onFailedAPI(999, reason)
                    }
                }, "YOUR_API_KEY", "direct")
            }

            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_location)
                onFailedAPI(999, reason)
            }
        }

        // The cast throws if the "data" extra is absent or of another type.
        data = intent.getSerializableExtra("data") as CheckIn
        checkProduct()
    }

    override fun onSuccessByBarcode(data: List<CheckIn>) {
        view.hideLoadingDialog()
        // Only the first result is shown; an empty list keeps the current record.
        if(!data.isEmpty()){
            this.data = data[0]
            checkProduct()
        }
    }

    override fun onFailedByBarcode(code: Int, message: String) {
        view.hideLoadingDialog()
    }

    override fun onSuccessEditProduct(message: String?) {
        view.showMessage(200, message)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
