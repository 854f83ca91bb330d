/*
 * Defines the four roles behind the incoming-order screen. The View displays the order and routes
 * errors, and the Presenter turns user events into requests. The Interactor runs the fetch, cancel
 * and confirm calls, and the InteractorOutput receives their results. IncomeOrderPresenter acts as
 * both Presenter and InteractorOutput, so results come back to the same object that issued the
 * call.
 */
package id.galtavan.android.feature.incomeOrder

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.tracking.Tracking

interface IncomeOrderContract {
    interface View : BaseViewImpl {
        fun loadData()
        fun loadBack()
        /**
         * Order id and type are read from the view on each request rather than stored in the
         * presenter.
         */
        fun getId(): String
        fun getType(): String
        fun setData(
            type: String?,
            namePickup: String?,
            addPickup: String?,
            nameDest: String?,
            addDest: String?,
            price: String?
        )

        /**
         * Receives the accepted order's invoice number.
         */
        fun onTracking(s: String?)

        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onCancel()
        fun onConfirm()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        fun getToken(context: Context): String
        fun callTrackingAPI(context: Context, restModel: BookRestModel, id: String)
        fun callCancelAPI(context: Context, restModel: BookRestModel, id: String, type: String)
        fun callConfirmAPI(context: Context, restModel: BookRestModel, id: String)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessData(list: List<Tracking>)
        fun onFailedAPI(errorCode: Int, message: String)

        fun onSuccessCancel(list: List<Tracking>)

        fun onSuccessAccept(list: List<Tracking>)

    }
}
