/*
 * Declares the four roles of the food-order screen as nested interfaces and holds no code of its
 * own. The order form travels as plain strings. The presenter's onNext, checkVoucher and onOrder
 * take those strings, and the interactor's callGetDataAPI and callGetVoucherAPI take the same
 * fields plus a Context and a rest model. Replies return through InteractorOutput as lists of
 * Book, lists of Price or an Order, and failures return as a code and a message. The View only
 * receives values to show or a page to open.
 */
package id.galtavan.android.feature.book.food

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
 * Delivering a food (or shop) order from the store to the customer: the view shows the route, fare
 * and order sheet, the presenter passes the order on, the interactor makes the calls.
 */
interface FoodContract {

    /**
     * setPrice takes its values in the same order and with the same types as
     * SendContract.View.setPrice: two amounts, a price, a code string and an integer limit.
     */
    interface View : BaseViewImpl {
        fun setPrice(basic_price: Double, service_fee: Double, price: Double, code: String, max: Int)
        fun showMessage(code: Int, message: String?)
        fun openOrder(title: String, list: MutableList<Book>, book: Book?)
        fun openSuccessPage(id: String)
        fun openBatalPage()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onCheckStaff()
        fun getMarkers()
        fun loadPrice()
        fun loadData()
        /**
         * All nineteen parameters are Strings passed by position, so swapping two neighbours such
         * as name_pickup and name_dest still compiles; callers must keep this exact order.
         */
        fun onNext(totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String,
                   add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String,
                   receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String,
                   latitude: String, longitude: String)
        /**
         * Takes data where onNext takes req, and adds discount, payment and the route points as
         * maps. The goods fields come as nameweigth then goods, the reverse of onNext's name_goods
         * then name_weigth.
         */
        fun onOrder(totaldriver: String, data: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String,
                    add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String,
                    receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String,
                    longitude: String, discount: String, payment: String, list: ArrayList<HashMap<String, String>>)
        /**
         * Carries the same fields as onOrder up to longitude, then ends with the voucher text
         * instead of discount, payment and the route list.
         */
        fun checkVoucher(totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String,
                         add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String,
                         price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String,
                         fee: String, latitude: String, longitude: String, voucher: String)
        fun batalOrder(id: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * After context and restModel, the strings follow onNext's order one for one, so a field
         * added there must be added here in the same place.
         */
        fun callGetDataAPI(context: Context, restModel: BookRestModel, totaldriver: String, req: String, id_store: String,
                           name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String,
                           distance: String, distancemeter: String, price: String, type: String, receiver: String,
                           phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String,
                           longitude: String)
        fun callBatalOrderAPI(context: Context, restModel: BookRestModel, id: String)
        fun callGetVoucherAPI(context: Context, restModel: BookRestModel, totaldriver: String, req: String, id_store: String,
                              name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String,
                              distance: String, distancemeter: String, price: String, type: String, receiver: String,
                              phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String,
                              longitude: String, voucher: String)
        fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String)
        /**
         * Unlike SendContract's callGetOrderAPI, this call takes an extra data string besides the
         * prebuilt RequestTransaction.
         */
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, data: String)
        /**
         * These getters return nullable values, so every caller has to decide what happens when
         * the session holds nothing.
         */
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<Book>)
        fun onSuccessGetVoucher(list: List<Book>)
        fun onSuccessBatal(list: List<Book>)
        fun onSuccessGetPrice(list: List<Price>)
        fun onSuccessOrder(order: Order)
        /**
         * msg is non-null here, while View.showMessage accepts a nullable message.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
