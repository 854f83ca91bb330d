package id.galtavan.android.feature.voucher.list

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.models.discount.DiscountRestModel

/**
 * Defines the four roles of the voucher list screen and how calls travel between them. The View
 * asks the Presenter to load, and the Presenter calls the Interactor. The Interactor reports back
 * through InteractorOutput, which the Presenter implements, and the Presenter then pushes lists or
 * errors to the View.
 */
interface VoucherListContract {

    interface View : BaseViewImpl {
        fun setData(list: List<Discount>)
        fun reloadData()
        fun setNews(list: List<Discount>)
        fun showSuccessMessage(message: String?)
        fun showErrorMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun onCopy(code: String?)
        fun loadNews()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetDiscount(list: List<Discount>)
        /**
         * The code is the RestException's error code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDiscountAPI(context: Context, restModel: DiscountRestModel)
        fun onDestroy()
        fun onRestartDisposable()
    }
}
