/*
 * Declares the four roles of the food home screen and the calls that pass between them. The
 * Presenter's load methods line up with the Interactor's call*API methods, each of which takes a
 * Context and a rest model. The Interactor reports back through InteractorOutput. Its
 * onSuccessGet* methods match the View's set* methods one to one, and onFailedAPI(code, message)
 * matches showMessage. The View owns all navigation, so no other role here has to build intents.
 */
package id.galtavan.android.feature.food.home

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

interface MainFoodContract {
    interface View : BaseViewImpl{
        fun onClose(code: Int)
        /**
         * The parameter is named Product, the same as its type; MainFoodActivity overrides it
         * under the name data.
         */
        fun onOrder(Product: Product)
        /**
         * message is nullable here, although onFailedAPI always carries a non-null String.
         */
        fun showMessage(code: Int, message: String?)
        fun setUser(list: MutableList<User>)
        fun setData(list: MutableList<Product>)
        fun onOrderStore(data: Store)
        fun setResto(list: MutableList<Store>)
        fun setBanner(list: MutableList<News>)

        fun openVoucher()
        fun openPoint()
        fun openNearby()
        fun openBest()
        fun openFull()
        fun searchFood()
    }
    interface Presenter : BasePresenterImpl<View>{
        fun onDestroy()
        fun onViewCreated()
        fun loadUser()
        fun loadProduct()
        fun loadResto()
        fun loadBanner()
        fun loadData()
    }

    interface Interactor : BaseInteractorImpl{
        fun callGetUserAPI(context: Context, restModel: UserRestModel)


        /**
         * Takes the same arguments as callGetUserAPI and, in MainFoodInteractor, also reports
         * through onSuccessGetUser.
         */
        fun getDeviceToken(
            context: Context,
            restModel: UserRestModel
        )

        /**
         * The only call with an extra argument: banners are requested by location, without the
         * session token.
         */
        fun callGetBannerAPI(
            context: Context,
            restModel: NewsRestModel,
            location: String
        )

        fun callGetProductAPI(context: Context, restModel: ProductRestModel)

        fun callGetRestoAPI(context: Context, restModel: StoreRestModel)
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl{
        fun onSuccessGetUser(users: MutableList<User>)

        fun onSuccessGetBanner(list: MutableList<News>)

        fun onSuccessGetProduct(list: MutableList<Product>)

        fun onSuccessGetResto(list: MutableList<Store>)
        /**
         * In MainFoodInteractor, code 999 marks a failure that was not a RestException.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
