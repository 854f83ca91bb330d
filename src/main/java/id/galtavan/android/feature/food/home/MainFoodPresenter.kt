/*
 * Drives the food home screen by asking the interactor for data and passing each result it reports
 * back to the view. onViewCreated builds the location-permission callback and then requests the
 * user, product, store and banner data. Location tracking starts only when loadData checks the
 * permission with that callback, so onViewCreated must run first. A successful location fix leads
 * to a device-token request. Any permission or location failure reaches the view through
 * onFailedAPI with code 999 and the location-permission reason.
 */
package id.galtavan.android.feature.food.home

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

class MainFoodPresenter(val context: Context, val  view: MainFoodContract.View) : BasePresenter<MainFoodContract.View>(), MainFoodContract.Presenter, MainFoodContract.InteractorOutput {
    internal val interactor = MainFoodInteractor(this)
    private val restModel = UserRestModel(context)
    private val productModel = ProductRestModel(context)
    private val restoModel = StoreRestModel(context)
    private val newsrestModel = NewsRestModel(context)

    private val permissionUtil = PermissionUtil(context)
    private val appSession = AppSession()
    /**
     * Stays null until the location permission is granted and a tracker has been created; the
     * reference keeps that tracker held by the presenter.
     */
    private var GetLocation: LocationTracker? = null
    /**
     * Assigned only in onViewCreated, so calling loadData before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback

    /**
     * This is a second UserRestModel, separate from restModel, and is used only for the
     * device-token request.
     */
    internal val userrestModel = UserRestModel(context)
    private val req = RequestLogout()
    private var typex: String = ""

    override fun onViewCreated() {

        locationTracking = object : PermissionCallback {
            override fun onSuccess() {

                // The cast needs the presenter to be built with an Activity context; any other
                // Context type throws ClassCastException here.
                GetLocation =  LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        // The Location value is not read; a fix only starts the device-token
                        // fetch.
                        interactor.getDeviceToken(context, userrestModel)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        // Location failures and permission denial report the same code and
                        // message, so the view cannot tell them apart.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }
        // None of these four requests waits for location or permission; each result comes back
        // through its own onSuccessGet callback or through onFailedAPI.
        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context, newsrestModel,"food")
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadProduct() {
        interactor.callGetProductAPI(context, productModel)
    }

    override fun loadResto() {
        interactor.callGetRestoAPI(context, restoModel)
    }

    override fun loadUser() {
        interactor.callGetUserAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()

    }

    /**
     * Every failure is routed here, including the 999 location errors raised inside this
     * presenter.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessGetBanner(list: MutableList<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetProduct(list: MutableList<Product>) {
        view.setData(list)
    }

    override fun onSuccessGetResto(list: MutableList<Store>) {
        view.setResto(list)
    }

    override fun onSuccessGetUser(list: MutableList<User>) {
        view.setUser(list)
    }
}
