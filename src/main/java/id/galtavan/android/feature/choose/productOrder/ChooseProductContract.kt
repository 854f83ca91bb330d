/*
 * Defines the contracts for the product-choosing screen, split into view, presenter and
 * interactor. A presenter drives the interactor's API calls. The interactor reports results
 * through InteractorOutput, with separate success callbacks for plain and variable product lists
 * and one failure callback carrying a code and message. The View then gets lists through
 * setProducts and errors through showErrorMessage.
 */
package id.galtavan.android.feature.choose.productOrder

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.product.Product
import id.galtavan.android.models.product.ProductRestModel

interface ChooseProductContract {
    /**
     * The from, to, date and type values are read-only inputs that the view exposes to whoever
     * builds requests.
     */
    interface View : BaseViewImpl {
        val from: String
        val to: String
        val date: String
        val type: String
        fun reloadData()
        fun setProducts(products: List<Product>)
        fun openProducts(type: String, products: List<Product>, selected: Product)
        fun onSelected(product: Product)
        fun openAddProduct()
        fun checkStockProducts(checkStock: Boolean)
        fun showErrorMessage(code: Int, message: String)
        fun showMessage(resId: Int, message: String)
        fun showSuccessMessage(message: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun setSelectedProduct(product: Product)
        fun loadProducts()
        fun searchProduct(keyword: String)
        fun onCheckVariable(variable: String)
        /**
         * Receives the Intent that opened the screen, so start-up values can be read from its
         * extras.
         */
        fun onViewCreated(intent: Intent)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Sorting, two filters and the endpoint URL are passed as plain strings on every call
         * rather than held by the interactor.
         */
        fun callGetProductsAPI(context: Context, model: ProductRestModel, type: String, url: String, sort: String, filter: String, filter2: String)
        fun callGetProductsVariableAPI(context: Context, model: ProductRestModel, page: String, searchKey: String)
        fun callSearchProductAPI(context: Context, model: ProductRestModel, key: String, type: String, url: String, sortBy: String, filter: String, filter2: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProducts(products: List<Product>)
        /**
         * Pairs with callGetProductsVariableAPI, while onSuccessGetProducts pairs with the plain
         * and search calls.
         */
        fun onSuccessGetProductsVariable(products: List<Product>)
        fun onFailedAPI(code: Int, message: String)
    }
}
