/*
 * Declares the MVP roles of the mart home screen. The View loads product, category, store, banner
 * and user lists and owns every navigation. The Presenter exposes one load method per section,
 * plus onViewCreated and onDestroy. The Interactor makes the matching API calls, each with a
 * Context and a rest model. InteractorOutput is how it reports back: one success callback per
 * list, and onFailedAPI with a code and message, which the presenter passes on to
 * View.showMessage.
 */
package id.galtavan.android.feature.mart.home

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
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

/**
 * Mart Contract
 */
interface MainMartContract {

    interface View: BaseViewImpl {
        fun openStore(data: Category)
        fun onOrder(data: Product)
        fun onOrderStore(data: Store)
        fun openNearby()
        fun openFull()
        fun searchFood()
        fun openPoint()
        fun openVoucher()
        fun openBest()
        fun setBanner(list: List<News>)
        fun onClose(resultCode: Int)
        fun setUser(user: List<User>)
        fun setData(list: List<Product>)
        fun setCategory(list: List<Category>)
        fun setResto(list: List<Store>)
        fun showMessage(code: Int, message: String?)
    }

    /**
     * onViewCreated runs on first show and on every resume, so its loads must tolerate repeats.
     */
    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadBanner()
        fun loadUser()
        fun loadData()
        fun loadCategory()
        fun loadProduct()
        fun loadResto()
    }

    /**
     * Each call returns nothing; results come back only through InteractorOutput.
     */
    interface Interactor: BaseInteractorImpl {
        fun callGetUserAPI(context: Context, model: UserRestModel)
        fun onDestroy()
        fun callGetBannerAPI(context: Context, model: NewsRestModel,key: String)
        /**
         * Pairs with onDestroy, which releases the interactor's work; this restarts it.
         */
        fun onRestartDisposable()
        fun getDeviceToken(context: Context, user: UserRestModel)
        fun callGetProductAPI(context: Context, model: ProductRestModel)
        fun callGetCategoryAPI(context: Context, model: CategoryRestModel,key:String)
        fun callGetRestoAPI(context: Context, model: StoreRestModel)
    }

    interface InteractorOutput: BaseInteractorOutputImpl {

        fun onSuccessGetUser(user: List<User>)
        fun onSuccessGetBanner(banner: List<News>)
        fun onSuccessGetProduct(product: List<Product>)
        fun onSuccessGetCategory(category: List<Category>)
        fun onSuccessGetResto(resto: List<Store>)
        /**
         * The code may be one of the RestException codes that View.showMessage handles separately,
         * and the message may be null.
         */
        fun onFailedAPI(code: Int, message: String?)
    }
}
