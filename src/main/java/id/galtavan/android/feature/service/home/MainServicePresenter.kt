/*
 * Drives the service home screen. On creation it asks the interactor for the user, products,
 * stores, banner and categories, and the results come back through the InteractorOutput callbacks
 * it implements, which pass the lists or errors straight to the view. Location is handled
 * separately: onViewCreated only builds the permission callback, and loadData later runs the
 * permission check that starts a LocationTracker. Each location fix reloads the user profile,
 * while permission denial and location failure both report code 999 with the same string resource.
 */
package id.galtavan.android.feature.service.home

import android.app.Activity
import android.content.Context
import android.location.Location
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.category.Category
import id.galtavan.android.models.category.CategoryRestModel
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.PermissionUtil
import unnamed.LocationTracker

class MainServicePresenter(val context: Context,
                           val view: MainServiceContract.View) :
        BasePresenter<MainServiceContract.View>(), MainServiceContract.Presenter, MainServiceContract.InteractorOutput  {

    /**
     * Stays null until the permission callback succeeds, and is replaced each time it succeeds
     * again.
     */
    private var GetLocation: LocationTracker?=null
    /**
     * Assigned in onViewCreated, so calling loadData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    /**
     * The interactor gets this presenter as its output, so the callbacks below receive every
     * result.
     */
    internal var interactor: MainServiceInteractor = MainServiceInteractor(this)
    private val restModel=UserRestModel(context)
    private val productModel= ProductRestModel(context)
    private val restoModel=StoreRestModel(context)
    private val catrestModel= CategoryRestModel(context)
    private val newsrestModel= NewsRestModel(context)
    private val permissionUtil= PermissionUtil(context)
    private val appSession = AppSession()
    /**
     * A separate UserRestModel from restModel: loadUser uses restModel, while the location path
     * uses this one.
     */
    internal var userrestModel=UserRestModel(context)


    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // Start location tracking; the user profile is loaded again once a location arrives
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onSuccess(location: Location) {
                        interactor.getDeviceToken(context, userrestModel)
                    }

                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        onFailedAPI(999,context.getString(R.string.reason_permission_location))
                    }

                },
                        "YOUR_LOCATION_API_KEY",
                        "direct")
            }

            override fun onFailed() {
                onFailedAPI(999,context.getString(R.string.reason_permission_location))

            }

        }
        // The five requests run independently, so their results and any failures may reach the
        // view in any order.
        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
        loadCategory()
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context,newsrestModel,"service")
    }

    override fun loadCategory() {
        // The category id and the banner location are fixed strings, so this screen always
        // requests the same sets.
        interactor.callGetCategoryAPI(context, catrestModel, "Service products")
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking);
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

    /**
     * After the subscriptions are disposed, requests that are still running no longer reach the
     * view.
     */
    override fun onDestroy() {
          this.interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String?) {
        view.showMessage(errorCode, msg)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetCategory(list: List<Category>) {
        view.setCategory(list)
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
