/*
 * Declares the four roles of the transaction-detail screen as nested interfaces. The View renders
 * data and navigates, and the Presenter is driven by the View. The Interactor reads stored user
 * values and issues API calls, and the InteractorOutput receives the results. Success callbacks
 * such as onSuccessGetBank sit beside onFailedAPI, which carries an error code and a message.
 */
package id.galtavan.android.feature.topup.data

import android.content.Context
import android.content.Intent

import androidx.core.widget.NestedScrollView

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.bank.Bank
import id.galtavan.android.models.bank.BankRestModel
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.models.user.User

interface DetailContract {
    interface View: BaseViewImpl {
        fun getTotalValue(): Double
        fun getTitleValue(): String
        fun getBankValue(): String
        fun getParentLayout(): NestedScrollView

        /**
         * Only customer and status_topup may be null; every other field must be a non-null string.
         */
        fun setInfo(id:String,
                    total:String,
                    date:String,
                    customer:String?,
                    payment:String,
                    status:String,
                    status_topup:String?)

        fun setProducts(listProduct: List<DetailTransaction.Data>)
        fun setUser(username: String)
        fun setBank(listBank: List<Bank>)
        fun setStokis(listStokis: List<Bank>)
        fun openWebviewPage(url:String, payment_to:String)
        fun openSuccessPage(title: String)
        /**
         * There are two onClose overloads, one taking a status code and one taking none.
         */
        fun onClose(status: Int)

        fun onClose()
        fun onWaiterPage()
        fun onKitchenPage()
        fun onPremiumPage(isPremium: Boolean)
        fun openImageChooser(titleStr:String, cancelStr:String, galleryStr:String)
        fun hideShowActionButton(action:Int)
        fun enableBtn(payment: String?)
        fun showNonTunaiView()
        fun showTunaiView()
        fun openPayGatePage()
        fun loadPhoto(path:String)
        fun reloadData()
        fun showStokis()
        fun updateBank(bank: Bank, type:String)
        /**
         * Both update calls pass a type string; the stokis update also carries a separate stokis
         * code.
         */
        fun updateStokis(stokis: Bank, type:String, stoki_code:String)
        fun showPayGateView()
        fun openPaymentDialog()
        fun showMessage(color: Int, message:String?)
    }

    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        /**
         * dataStruk and paygateUrl are nullable, so callers must handle their absence.
         */
        val dataStruk: DetailTransaction?
        val typeTRX: Int
        val paygateUrl: String?
        val isOpenMain: Boolean
        fun setImagePhotoPath(path:String?)
        fun loadDetail()
        /**
         * Both loaders take the transaction total as a Double, the same type View.getTotalValue
         * returns.
         */
        fun loadBank(total: Double)
        fun loadStokis(total: Double)
        fun checkTunai(stuk: DetailTransaction?)
        fun setSelectedBank(bank: Bank)
        fun updateBank(bank: Bank?)
        fun setSelectedStokis(stokis: Bank)
        fun onCheckPhoto()

        /**
         * Presenter and Interactor each declare their own onDestroy, so each has its own teardown
         * hook.
         */
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun callPayOrderAPI(context: Context, restModel: TransactionRestModel, req:RequestTransaction, id: String, bank: String, image: String?)
        fun callGetDetailAPI(context: Context, trx: TransactionRestModel, id: String)
        fun callGetBankAPI(context: Context, model: BankRestModel)
        fun callGetStokisAPI(context: Context, model: BankRestModel)

        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessDeleteDetail(message: String?)
        fun onSuccessOrder(order: Order)
        fun onSuccessFinishDetail(message: String?)
        fun onSuccessPay(message: String?)
        fun onSuccessGetDetail(detail: DetailTransaction?)
        fun onSuccessGetBank(bank: List<Bank>)
        fun onSuccessGetStokis(stokis: List<Bank>)
        fun onSuccessGetUser(user: List<User>)
        /**
         * Unlike the success callbacks, whose messages may be null, this one always carries a
         * non-null message and a numeric code.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
