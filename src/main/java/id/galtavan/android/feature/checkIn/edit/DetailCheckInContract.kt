/*
 * Declares the four roles of the check-in detail screen: the View the activity implements, the
 * Presenter that drives it, the Interactor that makes the network call, and the InteractorOutput
 * through which results return to the presenter.
 */
package id.galtavan.android.feature.checkIn.edit

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel

interface DetailCheckInContract {
    interface View: BaseViewImpl {
        fun setCode(no_invoice: String)
        fun setRoute(route: String)
        fun setUser(operator: String)
        fun setDate(date: String)
        fun setPax(qty: String)
        fun showMessage(code: Int, message: String?)
        /**
         * Takes an Activity result code; the activity sets it as its result and finishes.
         */
        fun onClose(resultCode: Int)
    }

    interface Presenter: BasePresenterImpl<View> {

        fun onViewCreated(intent: Intent)
        fun onCheck(code: String)
        fun onDestroy()
    }

    interface Interactor: BaseInteractorImpl {

        /**
         * Coordinates travel as strings; the presenter passes the latitude and longitude of a
         * freshly obtained location.
         */
        fun callEditProductAPI(context: Context, restModel: CheckInRestModel, code: String, latitude: String, longitude: String)

        fun onRestartDisposable()
        fun getUserPaket(context: Context): String
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {

        fun onSuccessByBarcode(data: List<CheckIn>)
        fun onFailedByBarcode(code: Int, message: String)
        fun onSuccessEditProduct(message: String?)
        fun onFailedAPI(code: Int, message: String)

    }
}
