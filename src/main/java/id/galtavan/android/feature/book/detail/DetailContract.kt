/*
 * Declares the MVP contract the tracking screen uses. The view reports which invoice to track and
 * receives order data, map positions, quote sheets and a new order's id. The presenter takes the
 * sheets' actions, and the interactor has one call per action, each reported through
 * InteractorOutput. Data goes from view to presenter to interactor as flat strings and returns as
 * Tracking, Book or Order results.
 */
package id.galtavan.android.feature.book.detail

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.book.Book
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.UserRestModel
import org.osmdroid.util.GeoPoint

/**
 * Live tracking of one order: the view shows it and its map, the presenter loads it and passes
 * the driver's confirm and finish on, or quotes the same trip again (with a voucher) and orders it,
 * the interactor makes the calls.
 */
interface DetailContract {

    interface View : BaseViewImpl {
        /**
         * Nullable, because the invoice to track may be absent, while callDataAPI takes a non-null
         * id.
         */
        fun getId(): String?
        fun showMessage(code: Int, message: String?)
        /**
         * Every order field arrives nullable, one parameter per field, while routes is a non-null
         * list of string maps. DetailActivity reads "latitude" and "longitude" from each map.
         */
        fun setData(totaldriver: String?, name_pickup: String?, name_dest: String?, add_pickup: String?, add_dest: String?,
                    duration: String?, distance: String?, distancemeter: String?, price: String?, type: String?,
                    receiver: String?, phonereceiver: String?, name_goods: String?, name_weigth: String?, fee: String?,
                    full_name: String?, phone_number: String?, img: String?, imguser: String?, plate: String?,
                    no_invoice: String?, sender: String?, phonesender: String?, chat: String?, phone_merchant: String?,
                    name_merchant: String?, imgtext_merchant: String?, chatmerchant: String?,
                    routes: ArrayList<HashMap<String, String>>)
        /**
         * Positions come as GeoPoints, while plate, status and type stay strings. DetailActivity
         * routes from current through the stops.
         */
        fun addMarker(current: GeoPoint, pickup: GeoPoint, dest: GeoPoint, plate: String, plateLabel: String,
                      status: String, type: String, name: String, routes: ArrayList<HashMap<String, String>>)
        /**
         * There is one sheet opener per order kind, each taking a title, the list to show and an
         * optional Book.
         */
        fun openOrder(title: String, list: MutableList<Book>, book: Book?)
        fun openSend(title: String, list: MutableList<Book>, book: Book?)
        fun openFood(title: String, list: MutableList<Book>, book: Book?)
        /**
         * Takes the new order's id, which DetailActivity then tracks in place of the old one.
         */
        fun openSuccessPage(id: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun getMarkers()
        fun loadData()
        fun getDeviceToken()
        fun onCheckStaff()
        /**
         * onNext quotes a ride from its route list. onNextSend quotes a send from flat fields, and
         * its nullable last argument is filled by DetailActivity with the Book's invoice.
         */
        fun onNext(routeList: ArrayList<HashMap<String, String>>, duration: String, distance: String, distancemeter: String,
                   price: String, type: String, no_invoice: String)
        /**
         * Confirm and finish take only the invoice; the interactor's matching calls accept it as
         * nullable.
         */
        fun onConfirmation(no_invoice: String)
        fun onFinish(no_invoice: String)
        /**
         * onSend and onFood place orders with discount and payment, and onFood adds id_store.
         * These calls take name_weigth before name_goods, the reverse of onNextSend, so positional
         * arguments must follow each signature.
         */
        fun onSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                   duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                   phonereceiver: String, name_weigth: String, name_goods: String, fee: String, latitude: String,
                   longitude: String, discount: String, payment: String)
        fun onNextSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,
                       duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                       phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String,
                       longitude: String, discount: String?)
        fun onFood(totaldriver: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String,
                   add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String,
                   receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String,
                   longitude: String, discount: String, payment: String)
        /**
         * Places a ride quote. Unlike checkVoucher, it takes discount and payment but no route
         * list or driver.
         */
        fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String,
                    distance: String, distancemeter: String, price: String, type: String, latitude: String,
                    longitude: String, discount: String, payment: String)
        fun checkVoucher(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String,
                         distance: String, distancemeter: String, price: String, type: String, latitude: String,
                         longitude: String, voucher: String, list: ArrayList<HashMap<String, String>>, driver: String)
        /**
         * Serves both send and food vouchers; DetailActivity passes an empty id_store for sends.
         */
        fun checkVoucherSend(totaldriver: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String,
                             add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String,
                             receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String,
                             latitude: String, longitude: String, voucher: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Confirm and finish take a nullable id, while the data load takes a non-null one.
         */
        fun callConfirmAPI(context: Context, restModel: BookRestModel, id: String?)
        fun callDataAPI(context: Context, restModel: BookRestModel, id: String)
        fun callFinishAPI(context: Context, restModel: BookRestModel, id: String?)
        /**
         * The quote calls mirror the presenter's onNext and onNextSend, with the Context and rest
         * model first. The send quote's last argument is noInvoice.
         */
        fun callGetDataAPI(context: Context, restModel: BookRestModel, routeList: ArrayList<HashMap<String, String>>,
                           duration: String, distance: String, distancemeter: String, price: String, type: String,
                           no_invoice: String)
        fun callGetDataSendAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String,
                               name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String,
                               distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String,
                               name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String,
                               noInvoice: String?)
        /**
         * The order is sent as a single RequestTransaction on the transaction rest model, unlike
         * the flat-string quote calls.
         */
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction)
        fun callGetVoucherAPI(context: Context, restModel: BookRestModel, name_pickup: String, name_dest: String, add_pickup: String,
                              add_dest: String, duration: String, distance: String, distancemeter: String, price: String,
                              type: String, latitude: String, longitude: String, voucher: String,
                              list: ArrayList<HashMap<String, String>>, driver: String)
        fun callGetVoucherSendAPI(context: Context, restModel: BookRestModel, totaldriver: String, id_store: String,
                                  name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String,
                                  distance: String, distancemeter: String, price: String, type: String, receiver: String,
                                  phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String,
                                  longitude: String, voucher: String)
        /**
         * The device token request reuses RequestLogout on the user rest model.
         */
        fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout)
        fun onRestartDisposable()
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Failures carry a code and a message. The view's showMessage accepts the same pair, with
         * the message nullable.
         */
        fun onFailedAPI(error: Int, msg: String)
        /**
         * Confirm, load and finish results all come back as Tracking lists. Quotes come back as
         * Book lists, and a placed order as a single Order.
         */
        fun onSuccessGetConfirm(listBook: List<Tracking>)
        fun onSuccessData(mutalbelist: List<Tracking>)
        fun onSuccessGetFinis(listBook: List<Tracking>)
        fun onSuccessGetData(listBook: List<Book>)
        fun onSuccessGetDataSend(mutalbelist: List<Book>)
        fun onSuccessOrder(data: Order)
    }
}
