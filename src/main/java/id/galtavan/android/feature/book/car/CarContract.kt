/*
 * Declares the four roles of the car booking feature. The view shows prices, messages and result
 * pages; the presenter receives user actions; the interactor performs the network calls with the
 * rest models it is given; and the interactor output carries results back. Each Interactor call
 * has a matching InteractorOutput success method, and all of the calls share onFailedAPI for
 * errors, which reports a numeric code and a message. Like the transaction interactor, this
 * Interactor declares onDestroy and onRestartDisposable alongside its calls.
 */
package id.galtavan.android.feature.book.car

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

import java.util.ArrayList
import java.util.HashMap

interface CarContract {

    interface View : BaseViewImpl{
        fun setPrice(price: Double, notValid: Double, amount: Double, star: String, payment: Int)
        fun showMessage(code : Int, msg : String?)
        /**
         * Receives the order id together with a mutable list of Book and an optional single Book.
         */
        fun openOrder(orderID: String, fixBook: MutableList<Book>, book: Book?)
        fun openSuccessPage(orderID : String)
        fun openBatalPage()
    }

    interface Presenter : BasePresenterImpl<View>{
        fun onViewCreated()
        fun onDestroy()
        fun onCheckStaff()

        /**
         * onNext takes origin as a list of string maps. checkVoucher and onOrder instead take
         * origin as a single String, plus an optional markers list with the same map shape.
         */
        fun onNext(origin: ArrayList<HashMap<String, String>>, destination: String, streetNo : String, notes: String, scheduleDate: String, scheduleTime: String)
        fun checkVoucher(voucher: String, origin: String, destination: String, streetNo : String, notes: String, scheduleDate: String, scheduleTime: String, type: String, distance: String, duration: String, price: String, payment: String, markers: ArrayList<HashMap<String, String>>?, fixCheck : String)
        /**
         * Repeats every checkVoucher argument and adds discount and path.
         */
        fun onOrder(voucher: String, origin: String, destination: String, streetNo : String, notes: String, scheduleDate: String, scheduleTime: String, type: String, distance: String, duration: String, price: String, payment: String, discount: String, path: String, markers: ArrayList<HashMap<String, String>>?, fixCheck : String)
        fun batalOrder(orderID: String)
        fun loadPrice()
    }

    interface Interactor : BaseInteractorImpl{
        fun onDestroy()
        fun onRestartDisposable()
        /**
         * The token and user getters return nullable strings, so callers must handle a missing
         * value.
         */
        fun getToken(context: Context) : String?
        fun getUserLevel(context: Context) : String?
        fun getUserPaket(context: Context) : String?

        fun callGetDataAPI(context: Context, restModel: BookRestModel, origin: ArrayList<HashMap<String, String>>, destination: String, streetNo : String, notes: String, scheduleDate: String, scheduleTime: String)
        fun callGetVoucherAPI(context: Context, restModel: BookRestModel, voucher: String, origin: String, destination: String, streetNo : String, notes: String, scheduleDate: String, scheduleTime: String, type: String, distance: String, duration: String, price: String, payment: String, markers: ArrayList<HashMap<String, String>>?, fixCheck : String)
        /**
         * Unlike the other calls, this one takes a prebuilt RequestTransaction and a
         * TransactionRestModel instead of separate fields and a BookRestModel.
         */
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, request: RequestTransaction)
        fun callBatalOrderAPI(context: Context, restModel: BookRestModel, orderID: String)
        /**
         * The only call keyed by a group id, and the only one that uses PriceRestModel.
         */
        fun callGetPriceAPI(context: Context, restModel : PriceRestModel, groupId: String)
    }

    interface InteractorOutput : BaseInteractorOutputImpl{
        /**
         * The single failure callback shared by every interactor call.
         */
        fun onFailedAPI(code: Int, msg : String)
        fun onSuccessGetData(books: List<Book>)
        fun onSuccessGetVoucher(books: List<Book>)
        /**
         * The only success callback that delivers a single object; the others deliver lists.
         */
        fun onSuccessOrder(order: Order)
        fun onSuccessBatal(book: List<Book>)
        fun onSuccessGetPrice(prices: List<Price>)
    }

}
