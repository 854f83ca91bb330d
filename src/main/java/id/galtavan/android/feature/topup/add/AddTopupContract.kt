/*
 * Declares the four roles of the top-up screen. View is the activity, and Presenter holds the
 * screen logic. Interactor makes the price and top-up network calls, and InteractorOutput carries
 * their results back. AddTopupPresenter implements both Presenter and InteractorOutput, so
 * interactor results flow into it and then out to the View.
 */
package id.galtavan.android.feature.topup.add

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.topup.Topup
import id.galtavan.android.models.topup.TopupRestModel

interface AddTopupContract {
    interface View : BaseViewImpl {
        fun setPrice(price: List<Price>)
        fun updatePrice(price: String)
        fun onClose(code: Int)
        fun onDetail(code: String)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<AddTopupContract.View> {
        fun onCheck(nominal: String)
        fun onViewCreated()
        fun onDestroy()
        fun setSelectedPrice(data: Price)
        fun updatePrice(price: Price?)
        fun loadPrice()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * The nominal is passed through as the text the user entered, after the screen's cleaning.
         */
        fun callAddTopupAPI(context: Context, restModel: TopupRestModel, nominal: String)
        /**
         * The total is sent with the request for the price list.
         */
        fun callGetPriceAPI(context: Context, restModel: PriceRestModel, total: Double)
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAddTopup(model: List<Topup>)
        fun onSuccessGetPrice(model: List<Price>)
        /**
         * The code is either a RestException errorCode or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
