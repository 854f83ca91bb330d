/*
 * Connects the success screen to the interactor. It takes the topup code from the intent, asks the
 * interactor for the detail, and turns the answer into view calls. The code, the loaded detail and
 * a tab position are kept as state, which getInvoice, getDataStruk and getTabPosition expose
 * afterwards.
 */
package id.galtavan.android.feature.transaction.successTopup

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.utils.Helper

class SuccessPresenter(val context: Context, val view: SuccessContract.View) :
    BasePresenter<SuccessContract.View>(), SuccessContract.Presenter, SuccessContract.InteractorOutput {

    private var code: String? = null
    private var interactor: SuccessInteractor = SuccessInteractor(this)
    private var restModel = TransactionRestModel(context)
    private var detail: DetailTransaction? = null
    private var position: Int? = 0

    /**
     * A null, empty or blank "data" extra stops here with an error message and no request, which
     * keeps loadDetail from being reached on this path.
     */
    override fun onViewCreated(intent: Intent) {
        code = intent.getStringExtra("data")
        if (code.isNullOrBlank() || code.isNullOrEmpty()) {
            view.showMessage(999, "Kode topup tidak ditemukan")
        } else {
            loadDetail()
        }


    }

    /**
     * Shows an error instead of requesting when code was not set by onViewCreated, because the
     * activity's refresh also calls this directly.
     */
    override fun loadDetail() {
        val topupCode = code
        if (topupCode == null || topupCode.isBlank()) {
            view.showMessage(999, "Kode topup tidak ditemukan")
            return
        }
        interactor.callGetDetailAPI(context, restModel, topupCode)
    }

    override fun getInvoice(): String? {
        return code
    }

    /**
     * Throws until onSuccessGetDetail has stored a non-null detail.
     */
    override fun getDataStruk(): DetailTransaction {
        return detail!!
    }

    override fun getTabPosition(): Int {
        return position!!
    }


    override fun onSuccessGetDetail(detail: DetailTransaction?) {
        this.detail = detail
        if (detail == null) {
            view.showMessage(999, "Kode Topup tidak ditemukan")
        } else {
            // A struk status equal to "hutang" in any letter case, for example "HUTANG", gives
            // position 1. Every other status, or a null one, gives 0.
            position = if ("hutang".equals(detail.struk?.status, ignoreCase = true)) {
                1
            } else {
                0
            }
            // The struk date must be present, or this throws. It is reformatted from
            // year-month-day to weekday, day, full month name and year before it reaches the view
            // with the topup code.
            view.onSuccess(Helper.getDateFormat(context, detail.struk?.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy"), code!!)
        }

    }


    /**
     * Passes interactor errors straight to the view, which chooses the routing by code.
     */
    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

}
