/*
 * Defines the four roles of the store screen and the direction of calls between them. The
 * Presenter drives the View, which supplies the store id and receives products, the store profile,
 * a map marker and messages. The Presenter asks the Interactor to fetch products and the store
 * profile by store id. The Interactor reports back through InteractorOutput with either a list or
 * a failure code and message.
 */
package id.galtavan.android.feature.store

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface MainStoreContract {
    interface View: BaseViewImpl {
        fun onClose(resultCode: Int)
        fun setData(list: List<Product>)
        fun openPoint()
        /**
         * Null tells the presenter there is no store id to load.
         */
        fun getId(): String?
        fun addMarker(latitude:Double, longitude:Double, title:String, address:String)
        fun setUser(list: List<User>)
        fun onOrder(data: Product)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadProduct()
        fun loadUser()
        fun onDestroy()
    }

    interface Interactor: BaseInteractorImpl {
        fun callGetProductAPI(context: Context, restModel: ProductRestModel, id_store:String)
        fun callGetUserAPI(context: Context, restModel: UserRestModel, id_store:String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessGetProduct(list: List<Product>)
        fun onSuccessGetUser(list: List<User>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
