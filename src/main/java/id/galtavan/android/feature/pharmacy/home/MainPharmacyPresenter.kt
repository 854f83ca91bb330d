/*
 * Presenter for the pharmacy home screen. On view creation it starts the user, product, store and
 * banner requests through its own interactor. It forwards each success list to the matching view
 * setter and every failure to view.showMessage. It serves as the interactor's output, passing
 * itself in at construction. A second path, started by loadData, checks location permission and,
 * once a location fix arrives, asks the interactor for the profile again.
 */
package id.galtavan.android.feature.pharmacy.home

import android.app.Activity
import android.content.Context
import android.location.Location
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.PermissionUtil
import unnamed.LocationTracker

class MainPharmacyPresenter(val context: Context, private val view: MainPharmacyContract.View) : BasePresenter<MainPharmacyContract.View>(), MainPharmacyContract.Presenter, MainPharmacyContract.InteractorOutput {

    var interactor: MainPharmacyInteractor
    /**
     * Used by loadUser; the location path uses userrestModel, a separate instance.
     */
    var restModel: UserRestModel = UserRestModel(context)
    var productModel: ProductRestModel = ProductRestModel(context)
    var restoModel: StoreRestModel = StoreRestModel(context)
    var newsrestModel: NewsRestModel = NewsRestModel(context)
    var permissionUtil: PermissionUtil = PermissionUtil(context)



    private var appSession: AppSession = AppSession()

    init {
        // Passing this during construction lets the interactor call back into this presenter.
        val temp = MainPharmacyInteractor(this)
        interactor = temp
    }

    var userrestModel = UserRestModel(context)
    private val req = RequestLogout()
    private var typex: String = ""

    override fun onViewCreated() {
        // Assigned here and read by loadData, so loadData must run after onViewCreated or the
        // lateinit field throws UninitializedPropertyAccessException.
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so this presenter must be built with an
                // Activity context for the location path to work.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        // A failed location fix and a denied permission are both reported as code
                        // 999 with the same location-permission message.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }

                    override fun onSuccess(location: Location) {
                        interactor.getDeviceToken(context, userrestModel)
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // Each request is only started here; its results arrive later through the onSuccess or
        // onFailedAPI callbacks.
        loadUser()


        loadProduct()

        loadResto()


        loadBanner()


    }



    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String?) {
        view.showMessage(errorCode, msg)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun loadBanner() {
        // Banners are always requested with the fixed location "health".
        interactor.callGetBannerAPI(context, newsrestModel, "health")
    }

    override fun loadData() {

        permissionUtil.checkLocationPermission(locationTracking)
    }

    private var GetLocation: LocationTracker? = null

    private lateinit var locationTracking: PermissionCallback

    override fun loadProduct() {

        interactor.callGetProductAPI(context, productModel)
    }

    override fun loadResto() {

        interactor.callGetRestoAPI(context, restoModel)
    }

    override fun loadUser() {
        interactor.callGetUserAPI(context, restModel)
    }




    override fun onSuccessGetProduct(list: List<Product>) {

        view.setData(list)
    }



    override fun onSuccessGetResto(list: List<Store>) {

        view.setResto(list)


    }

    override fun onSuccessGetUser(list: List<User>) {

        view.setUser(list)
    }





}
