/*
 * Connects the store screen to the interactor. onViewCreated requests the store profile and then
 * its products, both keyed by the id that the view reads from its intent. A profile becomes the
 * header and a map marker, a product list goes straight to the view, and every failure ends in
 * view.showMessage. The presenter is its own InteractorOutput, so the interactor it creates
 * reports back here.
 */
package id.galtavan.android.feature.store

import android.app.Activity
import android.content.Context
import android.location.Location

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

import unnamed.LocationTracker

class MainStorePresenter(val context: Context, private val view: MainStoreContract.View):
    BasePresenter<MainStoreContract.View>(),
    MainStoreContract.Presenter,
    MainStoreContract.InteractorOutput {

    private var interactor =
        MainStoreInteractor(this)
    private var restModel = UserRestModel(context)
    private var productModel = ProductRestModel(context)

    /**
     * Set only once the permission callback below succeeds.
     */
    private var GetLocation: LocationTracker? = null
    private var locationTracking: PermissionCallback? = null

    override fun onViewCreated() {
        // When the permission succeeds, starts a LocationTracker on the context, which must be an
        // Activity, and ignores the location it returns. A denied permission or a failed fix
        // reports code 999 with the location-permission text, through the same path as API errors.
        this.locationTracking = object : PermissionCallback {override fun onSuccess() {
            this@MainStorePresenter.GetLocation =  LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                override fun onSuccess(location: Location) { }
                override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                    onFailedAPI(999, context.getString(R.string.reason_permission_location))
                }
            }, "YOUR_LOCATION_API_KEY", "direct") }
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }


        // The two requests run independently, so their answers can arrive in either order.
        loadUser()
        loadProduct()
    }

    override fun loadUser() {
        view.getId()?.let { interactor.callGetUserAPI(context, restModel, it) }
    }
    override fun loadProduct() {
        view.getId()?.let { interactor.callGetProductAPI(context, productModel, it) }
    }

    override fun onSuccessGetProduct(list: List<Product>) {
        view.setData(list)
    }

    override fun onSuccessGetUser(list: List<User>) {
        // Only the first record is used. location is "lat,lng": "-7.79,110.37" gives latitude
        // -7.79 and longitude 110.37.
        val location = list[0].location
        val areaArr: Array<String> = location!!.split(",").toTypedArray()
        val latitude = areaArr[0].toDouble()
        val longitude = areaArr[1].toDouble()
        // The header is filled first, then the marker is placed and the map re-centred on it.
        view.setUser(list)

        val title = list[0].name_store!!
        val address = list[0].address!!
        view.addMarker(latitude, longitude, title, address)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * The single path for API and location failures to reach the screen.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
