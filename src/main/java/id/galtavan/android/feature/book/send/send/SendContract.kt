/*
 * Declares the goods-delivery screen's roles as nested interfaces and holds no code of its own.
 * Unlike the food contract, onNext and callGetDataAPI take the route points as a list of maps
 * before the form fields, and callGetOrderAPI takes only a RequestTransaction. The presenter
 * receives the view's strings, and the interactor's calls add a Context and a rest model. Replies
 * come back through InteractorOutput as Book or Price lists, as an Order, or as a failure code and
 * message.
 */
package id.galtavan.android.feature.book.send.send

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
 * Sending goods along a route: the view shows the route, fare and order sheet, the presenter
 * checks and passes the form on, the interactor makes the calls.
 */
interface SendContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, msg: String?)
        /**
         * Takes a non-null title and an ArrayList, where FoodContract's openOrder takes a
         * MutableList.
         */
        fun openOrder(title: String, list: ArrayList<Book>, book: Book?)
        /**
         * The values come in the same order as FoodContract.View.setPrice; SendActivity uses only
         * basic_price and price.
         */
        fun setPrice(basic_price: Double, service_fee: Double, price: Double, code: String, max: Int)
        fun openSuccessPage(id: String)
        fun openBatalPage()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        /**
         * The route list is followed by seventeen positional Strings, with goods before weight.
         * Any swap of two strings compiles, so callers must follow this order.
         */
        fun onNext(routeList: ArrayList<HashMap<String, String>>, totaldriver: String, name_pickup: String, name_dest: String,
                   add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String,
                   type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String,
                   latitude: String, longitude: String)
        /**
         * Weight comes before goods here, the reverse of onNext, and SendActivity passes
         * nameweigth then namegoods to match. It adds discount, payment, the route list and a
         * driver string.
         */
        fun onOrder(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                    duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                    phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String,
                    discount: String, payment: String, list: ArrayList<HashMap<String, String>>, driver: String)
        /**
         * Has the same fields as onOrder up to longitude, without the route list, and ends with
         * the voucher text.
         */
        fun checkVoucher(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                         duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                         phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String,
                         longitude: String, voucher: String)
        fun batalOrder(id: String)
        fun getMarkers()
        fun loadData()
        fun loadPrice()
        fun onCheckStaff()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callBatalOrderAPI(context: Context, restModel: BookRestModel, id: String)
        /**
         * The route list and strings mirror onNext's order one for one.
         */
        fun callGetDataAPI(context: Context, restModel: BookRestModel, routeList: ArrayList<HashMap<String, String>>,
                           totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                           duration: String, distance: String, distancemeter: String, price: String, type: String,
                           receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String,
                           latitude: String, longitude: String)
        /**
         * Takes only the prebuilt RequestTransaction, with no separate data string.
         */
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction)
        fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String)
        fun callGetVoucherAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String,
                              name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String,
                              distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String,
                              nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String)
        fun onRestartDisposable()
        /**
         * The session getters are nullable, so each caller must handle the missing case.
         */
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Receives a non-null message, while View.showMessage accepts null.
         */
        fun onFailedAPI(code: Int, msg: String)
        fun onSuccessBatal(list: List<Book>)
        fun onSuccessGetData(list: List<Book>)
        fun onSuccessGetPrice(list: List<Price>)
        fun onSuccessGetVoucher(list: List<Book>)
        fun onSuccessOrder(order: Order)
    }
}
