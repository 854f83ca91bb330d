/*
 * Declares the contract for the ride screen, split into a presenter, a view, an interactor that
 * makes the REST calls, and an output that receives their results. The presenter's parameter lists
 * are passed almost unchanged into interactor calls, and each success callback on InteractorOutput
 * answers one interactor call. All failures go through the single onFailedAPI path. The interactor
 * also reads the stored token, level and package.
 */
package id.galtavan.android.feature.book.ride

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.book.Book
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel

/**
 * Groups the four roles so an implementation names them as RideContract.Presenter,
 * RideContract.View and so on.
 */
interface RideContract {

    interface Presenter : BasePresenterImpl<View> {

        fun getMarkers()
        fun loadPrice()
        /**
         * Takes the same route fields as Interactor.callGetVoucherAPI, in the same order, so they
         * can be forwarded one for one.
         */
        fun checkVoucher(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String, list: ArrayList<HashMap<String, String>>, driver: String)
        fun batalOrder(id: String)
        fun onDestroy()
        fun onCheckStaff()
        fun loadData()
        /**
         * Takes the checkVoucher fields plus pickupNote and destNote, which sit between voucher
         * and list.
         */
        fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String, pickupNote: String, destNote: String, list: ArrayList<HashMap<String, String>>, driver: String)
        /**
         * Takes the route list and fare values in the same order that callGetDataAPI takes them
         * after its restModel.
         */
        fun onNext(list: ArrayList<HashMap<String, String>>, duration: String, distance: String, distancemeter: String, price: String, type: String)
        fun onViewCreated()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(data: List<Book>)
        fun onSuccessGetPrice(data: List<Price>)
        fun onSuccessGetVoucher(data: List<Book>)
        fun onSuccessOrder(data: Order)
        fun onSuccessBatal(data: List<Book>)
        /**
         * One failure path for every request. RideInteractor passes 999 here for any error that is
         * not a RestException.
         */
        fun onFailedAPI(code: Int, message: String)
    }

    interface Interactor : BaseInteractorImpl {

        /**
         * The token can be null. RideInteractor's call methods apply !! to it, except
         * callGetOrderAPI.
         */
        fun getToken(context: Context): String?
        fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String)
        fun callGetDataAPI(context: Context, restModel: BookRestModel, routeList: ArrayList<HashMap<String, String>>, duration: String, distance: String, distancemeter: String, price: String, type: String)
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction)
        fun callGetVoucherAPI(context: Context, restModel: BookRestModel, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String, list: ArrayList<HashMap<String, String>>, driver: String)
        fun getUserPaket(context: Context): String?
        fun callBatalOrderAPI(context: Context, restModel: BookRestModel, id: String)
        fun getUserLevel(context: Context): String?
        fun onDestroy()
        /**
         * Must run after onDestroy before any further call method is used, because onDestroy
         * disposes the shared container.
         */
        fun onRestartDisposable()
    }

    interface View : BaseViewImpl {

        fun openOrder(orderId: String?, responds: MutableList<Book>?, book: Book?)
        /**
         * The fare values arrive in mixed types: Double, String and Int.
         */
        fun setPrice(baseFare: Double, kmFare: Double, minFare: Double, baseKmFare: String, minutesFare: Int)
        fun showMessage(code: Int, message: String?)
        fun openSuccessPage(orderId: String?)
        fun openBatalPage()
    }
}
