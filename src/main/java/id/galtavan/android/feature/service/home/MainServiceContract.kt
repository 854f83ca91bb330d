/*
 * Defines the pieces of the service home screen and how they talk to each other. The View is the
 * activity: it receives lists to display, opens other screens and shows error codes. The Presenter
 * starts loading when the view is created and has one load method per data set. The Interactor
 * makes the API calls. The InteractorOutput gets one success callback per data set and a shared
 * failure callback whose code and message match View.showMessage.
 */
package id.galtavan.android.feature.service.home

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

interface MainServiceContract {

    /**
     * The set methods replace one section's list. The open, on and search methods each start
     * another screen.
     */
    interface View: BaseViewImpl {
        fun onClose(code: Int)
        fun onOrder(data: Product)
        fun onOrderStore(data: Store)
        fun searchFood()
        fun openPoint()
        fun openVoucher()
        fun openStore(data: Category)
        fun setData(list: List<Product>)
        fun setUser(list: List<User>)
        fun setResto(list: List<Store>)
        fun setCategory(list: List<Category>)
        fun setBanner(list: List<News>)
        fun openNearby()
        fun openBest()
        fun openFull()

        fun showMessage(code: Int, message: String?)
    }

    /**
     * The activity calls onViewCreated at start-up and again on every resume. Each load method
     * covers one data set: products, user, stores, categories or banners.
     */
    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun loadUser()
        fun loadResto()
        fun loadCategory()
        fun loadBanner()
        fun loadProduct()

        fun onDestroy()
    }

    /**
     * Every call takes a Context and a request model. The category and banner calls also take a
     * header string.
     */
    interface Interactor: BaseInteractorImpl {
        fun getDeviceToken(context: Context, token: UserRestModel)
        fun callGetProductAPI(context: Context, entity: ProductRestModel)
        fun callGetCategoryAPI(context: Context, entity: CategoryRestModel, header: String)
        fun callGetUserAPI(context: Context, entity: UserRestModel)
        fun callGetRestoAPI(context: Context, entity: StoreRestModel)
        fun callGetBannerAPI(context: Context, entity: NewsRestModel, header: String)


        fun onDestroy()
        fun onRestartDisposable()
    }

    /**
     * Each success callback delivers a list whose type matches one of the View's set methods.
     * onFailedAPI carries a code and a nullable message, the same pair that View.showMessage
     * takes.
     */
    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessGetBanner(list: List<News>)
        fun onSuccessGetCategory(list: List<Category>)
        fun onSuccessGetProduct(list: List<Product>)
        fun onSuccessGetUser(list: List<User>)
        fun onSuccessGetResto(list: List<Store>)
        fun onFailedAPI(code: Int, message: String?)
    }
}
