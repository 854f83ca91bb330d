/*
 * Declares the product chooser's layers: the activity is the View, a presenter implements
 * Presenter, and ChooseProductInteractor implements Interactor and reports back through
 * InteractorOutput.
 */
package id.galtavan.android.feature.choose.productOrderFood

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel

interface ChooseProductContract {

    interface View : BaseViewImpl {
        /**
         * Null when the intent carries no id_store.
         */
        fun getId(): String?
        fun setProducts(list: List<Product>)
        /**
         * Opens the variant list: title heads it, and selected is handed on to the sheet.
         */
        fun openProducts(title: String, list: List<Product>, selected: Product?)
        fun onSelected(data: Product)
        fun checkStockProducts(check: Boolean)
        fun showErrorMessage(code: Int, message: String)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun loadProducts()
        fun searchProduct(search: String)
        fun onCheckVariable(id_product: String)
        fun setSelectedProduct(data: Product)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * haveStock and idStore go to the request as given, and the interactor adds the session
         * token.
         */
        fun callGetProductsAPI(context: Context, restModel: ProductRestModel, haveStock: String, idStore: String)
        fun callSearchProductAPI(context: Context, restModel: ProductRestModel, search: String, haveStock: String, idStore: String)
        fun callGetProductsVariableAPI(context: Context, restModel: ProductRestModel, idProduct: String, haveStock: String)
        /**
         * Swaps the interactor's request container for the one that renew returns.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProducts(products: List<Product>)
        fun onSuccessGetProductsVariable(list: List<Product>)
        /**
         * code is the server's error code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
