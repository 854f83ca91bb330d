/*
 * Declares the contracts for the pharmacy home screen in four layers. View receives lists and
 * messages, Presenter starts the loads, Interactor makes the REST calls with a Context and a
 * request model, and InteractorOutput receives their results. Each InteractorOutput success
 * callback carries the same list type as a View setter (banners, products, stores, users), and
 * onFailedAPI takes the same code and message as showMessage, so results can pass straight to the
 * screen.
 */
package id.galtavan.android.feature.pharmacy.home

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface MainPharmacyContract {
    interface View: BaseViewImpl{
        fun onClose(code: Int)
        fun onOrder(data: Product)
        fun onOrderStore(data: Store)
        fun openBest()
        fun openFull()
        fun openNearby()
        fun openPoint()
        fun openVoucher()
        fun searchFood()
        fun setBanner(list: List<News>)
        fun setData(list: List<Product>)
        fun setResto(list: List<Store>)
        fun setUser(list: List<User>)
        fun showMessage(code: Int, message: String?)
    }

    /**
     * Typed to this contract's View through BasePresenterImpl, and onDestroy is called from the
     * activity's onDestroy.
     */
    interface Presenter: BasePresenterImpl<MainPharmacyContract.View> {
        fun loadBanner()
        fun loadData()
        fun loadProduct()
        fun loadResto()
        fun loadUser()
        fun onDestroy()
        fun onViewCreated()
    }

    /**
     * Both getDeviceToken and callGetUserAPI take a UserRestModel, and only callGetBannerAPI takes
     * an extra type string.
     */
    interface Interactor: BaseInteractorImpl{
        fun callGetBannerAPI(context: Context, model: NewsRestModel, type: String)
        fun callGetProductAPI(context: Context, model: ProductRestModel)
        fun callGetRestoAPI(context: Context, model: StoreRestModel)
        fun callGetUserAPI(context: Context, model: UserRestModel)
        fun getDeviceToken(context: Context, model: UserRestModel)
        fun onDestroy()
        fun onRestartDisposable()
    }

    /**
     * The message is nullable, matching View.showMessage, which shows a toast only when it is
     * non-null.
     */
    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String?)
        fun onSuccessGetBanner(list: List<News>)
        fun onSuccessGetProduct(list: List<Product>)
        fun onSuccessGetResto(list: List<Store>)
        fun onSuccessGetUser(list: List<User>)
    }
}
