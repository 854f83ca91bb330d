/*
 * Defines the four roles of the verification list screen. The View shows data and errors, and the
 * Presenter is driven by the View. The Interactor makes the API call, and InteractorOutput carries
 * its result back to the Presenter.
 */
package id.galtavan.android.feature.verify.list

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.verify.Verify
import id.galtavan.android.models.verify.VerifyRestModel

interface VerifyListContract{
    interface View : BaseViewImpl {
        fun setProducts(list: List<Verify>)
        fun reloadData()
        fun openAddPage()

        fun showSuccessMessage(message: String?)
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        /**
         * Takes a Context so the session token can be read before the request is made.
         */
        fun callGetProductsAPI(context: Context, restModel: VerifyRestModel)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProducts(list: List<Verify>)
        /**
         * The View uses code to pick a screen and shows msg otherwise.
         */
        fun onFailedAPI(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadProducts()
    }
}
