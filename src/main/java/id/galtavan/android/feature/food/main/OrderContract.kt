/*
 * Declares the food cart's roles: View draws the rows and opens pickers and dialogs, Presenter
 * takes actions on a line with its index, Interactor starts the add-on, user and store requests,
 * and InteractorOutput receives what they return. The request methods return nothing, so results
 * and failures arrive through InteractorOutput. The add-on call carries a line position that comes
 * back with its list.
 */
package id.galtavan.android.feature.food.main

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.addOn.AddOn
import id.galtavan.android.models.addOn.AddOnRestModel
import id.galtavan.android.models.cartFood.Cart
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface OrderContract {

    interface View : BaseViewImpl {
        fun addCart(data: Cart)
        fun deleteCartAll()
        fun updateCart(cart: Cart, i: Int)
        fun deleteCart(i: Int)
        fun setCartText(nominal: String)
        fun showErrorView(err: String)
        fun showContentView()
        fun openSuccessPage(id: String)
        fun openDetailProducts(title: String, list: List<Product>, product: Product?)
        fun openProducts(title: String, list: List<Product>, product: Product?)
        /**
         * integer is the index of the line the chosen add-on belongs to, as OrderPresenter passes
         * it.
         */
        fun openAddOn(title: String, list: List<AddOn>, selected: AddOn?, integer: Int?)
        fun openChooseProduct()
        fun openCountDialog(selected: Cart, i: Int)
        fun openNoteDialog(selected: Cart, i: Int)
        fun openScanPage()
        fun getTotalValue(): Double
        /**
         * Coordinates and names travel as strings beside the request.
         */
        fun onData(id_store: String, receiver: String, phonereceiver: String, fee: String,
                   req: RequestTransactionFood, latitude: String, longitude: String, feature: String)
        fun sendData(req: RequestTransactionFood)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun checkCart(product: Product)
        fun increaseCart(data: Cart, i: Int)
        fun decreaseCart(data: Cart, i: Int)
        fun deleteCart(data: Cart, i: Int)
        fun updateCart(data: Cart, i: Int)
        fun onCheckVariable(data: Cart, i: Int)
        fun onCheckDetail(id_product: String)
        /**
         * Takes an add-on and the index of the line it goes on.
         */
        fun setSelectedProduct(data: AddOn, i: Int)
        fun setSelectedProduct2(data: Product)
        /**
         * Starts the payment chain in the presenter.
         */
        fun checkTunai()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * position is handed to the request and returned in onSuccessGetAddOn.
         */
        fun callGetAddOnAPI(context: Context, restModel: AddOnRestModel, id_product: String, position: Int)
        fun callGetUserAPI(context: Context, restModel: UserRestModel)
        fun callGetStoreAPI(context: Context, restModel: UserRestModel, id_store: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * position is the one given to callGetAddOnAPI.
         */
        fun onSuccessGetAddOn(list: List<AddOn>, position: Int)
        fun onSuccessGetUser(list: List<User>)
        fun onSuccessGetStore(list: List<User>)
        /**
         * One failure callback serves all three requests.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
