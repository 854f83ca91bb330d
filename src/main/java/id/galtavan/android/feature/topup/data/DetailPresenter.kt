/*
 * Drives the top-up detail screen: it reads the top-up code from the launching Intent, asks
 * DetailInteractor for the detail and fills the view from the reply. It also acts as the
 * interactor's output, so every request it starts comes back through its own onSuccess methods or
 * through onFailedAPI, which shows the code and message on the view. Once a detail has loaded, the
 * bank and stokis lists are requested. checkTunai then builds a payment from the stored detail,
 * the view's total and chosen bank, and the photo path given to setImagePhotoPath. onViewCreated
 * must run first, because it creates the permission callbacks and the code that the other calls
 * rely on.
 */
package id.galtavan.android.feature.topup.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.events.onReloadTransaction
import id.galtavan.android.models.bank.Bank
import id.galtavan.android.models.bank.BankRestModel
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Helper
import id.galtavan.android.utils.PermissionUtil

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

import screenshot.LayoutScreenshot

class DetailPresenter(val context: Context, val view: DetailContract.View) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {

    /**
     * Built with this presenter as its output, so the interactor's replies arrive in the
     * InteractorOutput methods below.
     */
    private var interactor: DetailInteractor = DetailInteractor(this)
    /**
     * Used for loading the detail; payments go through the separate transactionRestModel instance.
     */
    private var restModel: TransactionRestModel = TransactionRestModel(context)
    private var bankRestModel: BankRestModel = BankRestModel(context)
    private var userRestModel: UserRestModel = UserRestModel(context)

    private val permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * Assigned in onViewCreated, so calling onCheckPhoto before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoPermission: PermissionCallback
    private var bluetoothPermission: PermissionCallback? = null
    private var storagePermission: PermissionCallback? = null


    /**
     * Starts as the customer code and is replaced only by the Intent's "code" extra in
     * onViewCreated.
     */
    override var typeTRX: Int = AppConstant.Code.CODE_TRANSACTION_CUSTOMER
        private set
    /**
     * The top-up code from the Intent's "data" extra; the detail request, the payment gateway URL
     * and updateStokis all use it.
     */
    private var code: String? = null
    private var isNonTunai = false
    private var openMain = false
    private var photoPath: String? = null
    /**
     * The last detail received; getDataStruk and checkTunai read it, so they need a successful
     * load first.
     */
    private var data: DetailTransaction? = null
    private var transactionRestModel = TransactionRestModel(context)
    private var req: RequestTransaction = RequestTransaction()
    private var order: Order? = null
    /**
     * Overwritten in onViewCreated with the level stored in the session.
     */
    private var level = "kasir"
    private var premium: Boolean = false
    private var discount: Discount? = null

    override fun checkTunai(transaction: DetailTransaction?) {
        val id_invoice = data?.struk?.no_invoice
        val saldo = view.getTotalValue()
        val bank = view.getBankValue()
        // A fresh request on each attempt, so nothing from an earlier attempt carries over; this
        // path always uses payment_type 1.
        req = RequestTransaction()
        req.payment_type = 1
        req.payment_amount = saldo
        req.id = id_invoice
        req.bank = bank
        if (discount != null) req.id_discount = discount?.id_discount
        isNonTunai = false
        // The bank is checked before the photo, so with neither set only the bank message appears;
        // no request is sent until both checks pass.
        if (bank.isBlank() || bank.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_bank))
            return
        }
        if (photoPath == null) {
            view.showMessage(999, context.getString(R.string.err_empty_photo))
            return
        }
        // id_invoice!! needs a loaded detail; the interactor then adds the session token to req
        // before sending.
        interactor.callPayOrderAPI(context = context, restModel = transactionRestModel, req = req, id = id_invoice!!, bank = bank, image = photoPath)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }

    override val paygateUrl: String get() {
        val key = interactor.getToken(context)
        // The token follows AppConstant.URL.TOPUP directly and the code comes after as a code
        // parameter; a null code becomes the text "null".
        val url = AppConstant.URL.TOPUP + key + "&code=" + code
        // The logged URL leaves the token out.
        Log.d("getPaygateUrl", AppConstant.URL.TOPUP + "&code=" + code)
        return url
    }

    override fun onSuccessDeleteDetail(msg: String?) {
        // Shows the message first and then closes with RESULT_OK, the same steps as
        // onSuccessFinishDetail.
        view.showMessage(999, msg)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessFinishDetail(msg: String?) {
        view.showMessage(999, msg)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessGetDetail(data: DetailTransaction?) {
        val decimal = AppConstant.DECIMAL.decimalData
        // A null reply is reported as a failure with code 999 instead of filling the view.
        if (data == null) {
            onFailedAPI(999, "no data")
            return
        }
        // Stored before the view is filled, so getDataStruk and checkTunai see this reply.
        this.data = data
        val struk = data.struk
        val datas = data.data

        val nameCustomer = struk?.name_customer
        // decimalData picks the price format: "No Decimal" formats the amount, and any other value
        // shows totallast as received.
        if (decimal == "No Decimal") {
            val invoice = context.getString(R.string.lbl_topup_id) + " " + struk?.no_invoice!!
            // Whole amount with dots as thousands separators
            val price = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(struk.totallast!!.toDoubleOrNull() ?: 0.00).replace(",", ".")
            // Reformats the 24-hour date from yyyy-MM-dd HH:mm to day, full month name, year and time.
            val date = Helper.getDateFormat(context, struk.date!!, "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm")
            val payment = struk.payment!!
            val status = struk.status!!
            val dueDate = struk.due_date!!
            view.setInfo(invoice, price, date, nameCustomer, payment, status, dueDate)
        } else {
            val invoice = context.getString(R.string.lbl_topup_id) + " " + struk?.no_invoice!!
            // No formatting here, so the price reads exactly as totallast was sent.
            val price = AppConstant.CURRENCY.currencyData + struk.totallast!!
            val date = Helper.getDateFormat(context, struk.date!!, "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm")
            val payment = struk.payment!!
            val status = struk.status!!
            val dueDate = struk.due_date!!
            view.setInfo(invoice, price, date, nameCustomer, payment, status, dueDate)
        }
        // The action buttons follow the transaction status; the product list must be non-null.
        view.enableBtn(struk.status)
        view.setProducts(datas!!)
        // The bank and stokis lists are requested only after a detail arrives. Here totallast must
        // parse as a number, unlike in the formatted price above.
        loadBank(struk.totallast!!.toDouble())
        loadStokis(struk.totallast!!.toDouble())
        view.hideShowActionButton(0)
    }

    override fun onSuccessGetUser(list: List<User>) {
        // Reads only the first user, so an empty list throws IndexOutOfBoundsException.
        view.setUser(list[0].saldo!!)
    }

    override fun onSuccessOrder(order: Order) {
        // The loading dialog is hidden before the invoice check, so it closes on both outcomes.
        view.hideLoadingDialog()
        if (order.invoice == null) {
            view.showMessage(999, "Code Topup not found")
            return
        }
        this.order = order
        // The order is kept, and the success page opens with its invoice.
        view.openSuccessPage(order.invoice!!)
    }

    override fun onSuccessPay(msg: String?) {
        // Unlike onSuccessDeleteDetail, the screen stays open and reloads its data.
        view.showMessage(999, msg)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.reloadData()
    }

    override fun onViewCreated(intent: Intent) {
        // Only a package value of exactly "1" marks the user as premium.
        premium = "1" == interactor.getUserPaket(context)
        view.onPremiumPage(premium)
        level = interactor.getUserLevel(context)
        // Only waiter and kitchen get their own page setup; any other level, including the default
        // kasir, changes nothing here.
        when (level) {
            "waiter" -> {
                view.onWaiterPage()
            }
            "kitchen" -> {
                view.onKitchenPage()
            }
        }
        // The permission callbacks are built before the Intent check, so they exist even when the
        // screen closes right away.
        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openImageChooser("YOUR_API_KEY", "https://demo.app.example/geten/", "direct")
            }
        }

        storagePermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                // Once write permission is granted, the parent layout is saved as a screenshot
                // through LayoutScreenshot.
                LayoutScreenshot.save(context, view.getParentLayout())
            }
        }

        code = intent.getStringExtra("data")
        // A missing or blank code closes the screen with RESULT_CANCELED and returns before
        // typeTRX or openMain is set or the detail is loaded.
        if (code == null || code!!.isBlank() || code!!.isEmpty()) {
            view.onClose(Activity.RESULT_CANCELED)
            return
        }
        // Falls back to the customer code when the Intent has no "code" extra.
        typeTRX = intent.getIntExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        openMain = intent.getBooleanExtra("main", false)
        loadDetail()
    }

    override fun loadBank(value: Double) {
        // The result arrives in onSuccessGetBank or onFailedAPI.
        interactor.callGetBankAPI(context, bankRestModel)
    }

    override fun loadDetail() {
        // code!! requires onViewCreated to have stored a non-null code.
        interactor.callGetDetailAPI(context, restModel, code!!)
    }

    override fun loadStokis(value: Double) {
        interactor.callGetStokisAPI(context, bankRestModel)
    }

    override val dataStruk: DetailTransaction get() {
        // Throws until onSuccessGetDetail has stored a detail.
        return data!!
    }

    override val isOpenMain: Boolean get() {
        return openMain
    }

    override fun setSelectedStokis(data: Bank) {
        // The view's total is passed on as text, and the stokis update also gets the top-up code.
        val value = view.getTotalValue().toString()
        view.updateStokis(data, value, code!!)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        // Interactor errors and local checks, such as a null detail or a refused storage
        // permission, all end here and are shown with their code.
        view.showMessage(code, msg)
    }

    override fun updateBank(bank: Bank?) {
    }

    override fun onSuccessGetBank(list: List<Bank>) {
        view.setBank(list)
    }

    override fun onSuccessGetStokis(list: List<Bank>) {
        view.setStokis(list)
    }

    override fun onDestroy() {
        // Passes teardown to the interactor, which acts on its shared composite.
        interactor.onDestroy()
    }

    override fun setSelectedBank(data: Bank) {
        val value = view.getTotalValue().toString()
        view.updateBank(data, value)
    }
}
