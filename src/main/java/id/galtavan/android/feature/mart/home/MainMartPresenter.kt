/*
 * Connects the mart home view to MainMartInteractor. onViewCreated prepares the
 * location-permission callback and then starts the user, product, store, banner and category
 * requests. Each InteractorOutput result goes straight to the matching view setter. Every failure,
 * whether from the network or from location, ends in view.showMessage. loadData starts the
 * location flow, and a location fix then fetches the user profile again through getDeviceToken.
 */
package id.galtavan.android.feature.mart.home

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

class MainMartPresenter(val context: Context, private val view: MainMartContract.View) : BasePresenter<MainMartContract.View>(), MainMartContract.Presenter, MainMartContract.InteractorOutput {
    fun getView() = view
    /**
     * The presenter passes itself as the interactor's output, so the callbacks at the end of this
     * class receive every response.
     */
    val interactor = MainMartInteractor(this)
    private val restModel: UserRestModel = UserRestModel(context)
    private val productModel: ProductRestModel = ProductRestModel(context)
    private val restoModel: StoreRestModel = StoreRestModel(context)
    private val catrestModel: CategoryRestModel = CategoryRestModel(context)
    private val newsrestModel: NewsRestModel = NewsRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * This is assigned only in onViewCreated, so calling loadData before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    private var GetLocation: LocationTracker? = null
    private val appSession: AppSession = AppSession()
    val userrestModel = UserRestModel(context)

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // Casting context to Activity means the presenter must be built with an Activity,
                // or this throws ClassCastException once permission is granted.
                GetLocation = LocationTracker(context as Activity, object : LocationTracker.LocationCallback {
                    override fun onFailed(locationFailedEnum: LocationTracker.LocationFailedEnum) {
                        val msg = context.getString(R.string.reason_permission_location)
                        // Location failures reuse the permission reason text with code 999 and
                        // reach the view through the same showMessage path as network errors.
                        onFailedAPI(999, msg)
                    }

                    override fun onSuccess(location: Location) {
                        // A successful fix starts a new profile request, and its result reaches
                        // setUser the same way a loadUser result does.
                        interactor.getDeviceToken(context, userrestModel)
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                val msg = context.getString(R.string.reason_permission_location)
                onFailedAPI(999, msg)
            }
        }
        // The five requests start one after another without waiting for each other, so the view
        // setters may run in any order.
        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
        loadCategory()
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context, newsrestModel, "mart")
    }

    override fun loadCategory() {
        // The category endpoint is queried with the fixed name "General Store" as its id.
        interactor.callGetCategoryAPI(context, catrestModel, "General Store")
    }

    override fun loadData() {
        // Only this method starts the location flow, and onViewCreated never calls it.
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
