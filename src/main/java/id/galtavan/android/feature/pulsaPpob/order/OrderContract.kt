/*
 * Defines the order screen's pieces. The view shows the product and messages, the presenter takes
 * the typed number, and the interactor sends the order. Its result returns to the presenter
 * through InteractorOutput.
 */
package id.galtavan.android.feature.pulsaPpob.order

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel

interface OrderContract {
    interface View : BaseViewImpl {
        fun setProduct(data: PulsaPpob)
        fun showMessage(code: Int, message: String?)
        /**
         * code is an Activity result code, handed back to the caller.
         */
        fun onClose(code: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(data: PulsaPpob)
        fun onOrder(customerNo: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * sku identifies the product; customerNo is the phone or meter number.
         */
        fun callOrderAPI(context: Context, restModel: PulsaPpobRestModel, sku: String, customerNo: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessOrder(message: String)
        fun onFailedAPI(code: Int, message: String)
    }
}
