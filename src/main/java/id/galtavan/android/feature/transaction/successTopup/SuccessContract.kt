/*
 * Contract for the top-up success screen. The presenter takes the starting intent, loads the
 * transaction detail through the interactor and exposes getInvoice, getDataStruk and
 * getTabPosition. The view shows either the success content with a date and id, or an error text,
 * and can close. The interactor reports through onSuccessGetDetail, whose detail may be null, or
 * through onFailedAPI.
 */
package id.galtavan.android.feature.transaction.successTopup

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.TransactionRestModel

interface SuccessContract {
    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun onErrorView(msg: String)
        fun onSuccess(date: String, id: String)
        fun onSuccessView()
        fun onClose()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun loadDetail()
        fun getInvoice(): String?
        fun getDataStruk(): DetailTransaction
        fun getTabPosition(): Int
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetDetail(detail: DetailTransaction?)
        fun onFailedAPI(code: Int, message: String)
    }
}
