/*
 * Declares the MVP roles for the send-order form. The View forwards input to the Presenter, and
 * the Presenter drives the Interactor. The Interactor reports back through InteractorOutput, which
 * MainPresenter implements alongside Presenter, so network results reach the view through that one
 * object.
 */
package id.galtavan.android.feature.book.send.main

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.book.Weight
import id.galtavan.android.models.discount.DiscountRestModel

interface MainContract {
    interface Interactor : BaseInteractorImpl {
        fun callAddAPI(
            context: Context,
            model: DiscountRestModel,
            code: String,
            desc: String,
            jenis: String,
            nominal: String
        )

        /**
         * Results arrive through InteractorOutput.onSuccessGetWeight or onFailedAPI, not as a
         * return value.
         */
        fun callGetWeightAPI(context: Context, restModel: BookRestModel)

        fun onDestroy()

        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(errorCode: Int, msg: String)
        fun onSuccessAdd(message: String?)
        fun onSuccessGetWeight(list: MutableList<Weight>)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onCheck(receiver: String, phonereceiver: String, name_goods: String, fee: String, name_weigth: String)
        fun loadWeight()
        fun onDestroy()
        fun setSelectedWeight(data: Weight)
    }

    interface View: BaseViewImpl {
        /**
         * Called only after onCheck has accepted the fields; fee is passed along without any
         * check.
         */
        fun onData(receiver: String, phonereceiver: String, name_goods: String, fee: String, name_weigth: String)
        fun onClose(code: Int)
        fun showMessage(errorCode: Int, message: String?)
        fun setWeight(list: MutableList<Weight>)
        fun updateWeight(data: Weight)
    }

}
