/*
 * Drives the transaction detail screen. onViewCreated reads the invoice, type code and main flag
 * from the intent, tells the view whether the user's package is "1", and then loadDetail fetches
 * through DetailInteractor. The reply is kept in data and formatted for the view. Pay and rating
 * calls reuse the stored invoice, and their results return through InteractorOutput, which shows a
 * message and then reloads or closes the screen.
 */
package id.galtavan.android.feature.transaction.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Helper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Loads one transaction by its invoice ("data" extra) and runs its actions: pay an outstanding
 * amount, rate the driver or the store, share, print.
 */
class DetailPresenter(val context: Context, val view: DetailContract.View) : BasePresenter<DetailContract.View>(),
    DetailContract.Presenter, DetailContract.InteractorOutput {

    private val interactor = DetailInteractor(this)
    private val restModel = TransactionRestModel(context)
    /**
     * Holds the invoice from the "data" extra and is used for every request.
     */
    private var id: String = ""
    private var openMain = false
    /**
     * Stays null until the first detail arrives.
     */
    private var data: DetailTransaction? = null

    override val dataStruk: DetailTransaction
        get() = data!!
    override var typeTRX: Int = AppConstant.Code.CODE_TRANSACTION_CUSTOMER
        private set

    override fun isOpenMain(): Boolean = openMain

    override fun onViewCreated(intent: Intent) {
        // A missing extra leaves the id as "".
        id = intent.getStringExtra("data") ?: ""
        typeTRX = intent.getIntExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        openMain = intent.getBooleanExtra("main", false)
        // Premium only when the interactor's getUserPaket returns exactly "1".
        view.onPremiumPage(interactor.getUserPaket(context) == "1")
        loadDetail()
    }

    override fun loadDetail() {
        // The disposable is renewed before every load, so reloadData still works after an earlier
        // dispose.
        interactor.onRestartDisposable()
        interactor.callGetDetailAPI(context, restModel, id)
    }

    private fun money(value: String?): String {
        // A null or non-numeric amount counts as 0.0.
        val amount = value?.toDoubleOrNull() ?: 0.0
        return AppConstant.CURRENCY.currencyData + if (AppConstant.DECIMAL.decimalData == "No Decimal")
            // For 1234567, DecimalFormat gives "1,234,567", which becomes "1.234.567"; the
            // fraction is rounded away. Otherwise the German format gives "1.234.567,00". Both
            // results get the currency prefix.
            DecimalFormat("#,###,###").format(amount).replace(",", ".")
        else NumberFormat.getInstance(Locale.GERMAN).apply { minimumFractionDigits = 2 }.format(amount)
    }

    override fun onSuccessGetDetail(transactionRestModel: DetailTransaction) {
        data = transactionRestModel
        // A missing struk is replaced by an empty one, so every field below reads as null rather
        // than throwing.
        val s = transactionRestModel.struk ?: DetailTransaction.Struk()
        // For example, "2020-01-05 14:30" becomes "05 January 2020 14:30", with the month name
        // taken from the default locale.
        val date = Helper.getDateFormat(context, s.date ?: "", "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm")
        // The total falls back to totallast, and the invoice falls back to the requested id.
        view.setInfo(s.no_invoice ?: id, money(s.total ?: s.totallast), money(s.totallast), date, s.name_driver,
            s.name_customer, s.route, s.name_store, s.payment ?: "", s.status ?: "", null, null, null, null, null, null)
        view.enableBtn(s.status, s.type, s.rating_driver, s.rating_mitra, s.comment_driver, s.comment_mitra)
        view.setProducts(transactionRestModel.data ?: emptyList())
        view.hideShowActionButton(View.VISIBLE)
    }

    /**
     * The screen's invoice goes first and the argument second.
     */
    override fun onPay(id: String) = interactor.callPayPiutangAPI(context, restModel, this.id, id)

    /**
     * Both ratings use one API, and the last argument, "driver" or "mitra", selects whose rating
     * it is.
     */
    override fun onRating(id: String, rate: String) =
        interactor.callRatingAPI(context, restModel, this.id, id, rate, "driver")

    override fun onRatingMitra(mitra: String, rate: String) =
        interactor.callRatingAPI(context, restModel, this.id, mitra, rate, "mitra")

    override fun onShare() = view.openShare(data?.struk?.no_invoice ?: id)

    override fun onCheckShare() = onShare()

    override fun onCheckBluetooth() = view.openPrinterPage()

    /**
     * The parameter is not used; the maps page gets the stored invoice.
     */
    override fun GetTracking(data: DetailTransaction) = view.openMapsPage(id)

    override fun onSuccessPay(message: String?) {
        view.showMessage(999, message)
        // A payment reloads the detail, while finishing below closes the screen with RESULT_OK.
        view.reloadData()
    }

    override fun onSuccessFinishDetail(message: String?) {
        view.showMessage(999, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onFailedAPI(code: Int, message: String) = view.showMessage(code, message)

    override fun onDestroy() = interactor.onDestroy()
}
