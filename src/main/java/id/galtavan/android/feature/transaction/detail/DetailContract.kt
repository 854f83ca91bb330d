/*
 * Declares the view, presenter, interactor and output interfaces for the transaction detail
 * screen. The View renders values and opens other pages. The Presenter takes the launching Intent,
 * loads the detail and handles pay, rating, share, printer and tracking actions. The Interactor
 * issues REST calls through TransactionRestModel and reads session values, and its results arrive
 * through InteractorOutput callbacks rather than return values.
 */
package id.galtavan.android.feature.transaction.detail

import android.content.Context
import android.content.Intent

import androidx.core.widget.NestedScrollView

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.TransactionRestModel

import java.text.ParseException

interface DetailContract {
    interface View : BaseViewImpl {
        fun getTitleValue(): String
        /**
         * Implementations may throw ParseException when the displayed total cannot be read as a
         * number.
         */
        @Throws(ParseException::class)
        fun getTotalValue(): Double
        fun hideShowActionButton(action: Int)
        fun reloadData()
        fun openWebviewPage(path: String, status:String)
        fun showMessage(code: Int, message: String?)
        fun openSuccessPage(message: String)
        fun onClose()
        fun onClose(type: Int)
        fun onKitchenPage()
        fun onWaiterPage()
        fun onPremiumPage(expired: Boolean)
        fun openPrinterPage()
        fun openShare(message: String)
        fun openPaymentDialog()
        /**
         * Every argument is nullable, so an implementation must handle a missing status, type,
         * rating or comment.
         */
        fun enableBtn(status: String?, type: String?, ratingDriver: String?,
                      ratingMitra: String?, commentDriver: String?, commentMitra: String?)
        /**
         * id, subtotal, total, date, payment and status are required; every other field may be
         * null.
         */
        fun setInfo(id: String, subtotal: String, total: String, date: String, driver: String?,
                    customer: String?, route: String?, supplier: String?, payment: String, status: String,
                    distance: String?, time: String?, service: String?, tax: String?, discount: String?, fee: String?)
        fun setProducts(products: List<DetailTransaction.Data>)
        fun getParentLayout(): NestedScrollView
        fun openMapsPage(url: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Read-only to callers; both hold the loaded detail and the transaction type that the
         * presenter exposes.
         */
        val dataStruk: DetailTransaction
        val typeTRX: Int
        fun isOpenMain(): Boolean
        fun onViewCreated(intent: Intent)
        fun loadDetail()
        fun onPay(id: String)
        fun onRating(id: String, rate: String)
        fun onRatingMitra(mitra: String, rate: String)
        fun onShare()
        fun onCheckShare()
        fun onCheckBluetooth()
        fun GetTracking(data: DetailTransaction)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Each call method returns nothing and reports success or failure through
         * InteractorOutput.
         */
        fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, id: String)
        fun callPayPiutangAPI(context: Context, restModel: TransactionRestModel, id: String, pay: String)
        fun callRatingAPI(context: Context, restModel: TransactionRestModel, id: String, pos: String, desc: String, rate: String)
        /**
         * Replaces the interactor's disposable container so that new calls can be tracked after an
         * earlier dispose.
         */
        fun onRestartDisposable()
        /**
         * getToken, getUserLevel and getUserPaket read values from the stored session for the
         * given context.
         */
        fun getToken(context: Context): String
        fun getUserLevel(context: Context): String
        fun getUserPaket(context: Context): String
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Receives the parsed detail from a successful load.
         */
        fun onSuccessGetDetail(transactionRestModel: DetailTransaction)
        /**
         * Also used for rating results in DetailInteractor, not only for payments.
         */
        fun onSuccessPay(message: String?)
        fun onSuccessFinishDetail(message: String?)
        /**
         * Carries an error code and a message for any failed call.
         */
        fun onFailedAPI(code: Int, message: String)
    }

}
