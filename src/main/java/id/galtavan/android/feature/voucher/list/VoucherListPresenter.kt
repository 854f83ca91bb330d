/*
 * Connects the voucher list view to VoucherListInteractor. It registers itself as the interactor's
 * output and starts loads with a DiscountRestModel built from the same context. Lists go on to
 * view.setData and failures to view.showErrorMessage. It also copies tapped voucher codes to the
 * system clipboard. The context is the activity itself, as createPresenter passes it.
 */
package id.galtavan.android.feature.voucher.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.models.discount.DiscountRestModel

class VoucherListPresenter(val context: Context, private val view: VoucherListContract.View) : BasePresenter<VoucherListContract.View>(), VoucherListContract.Presenter, VoucherListContract.InteractorOutput {
    /**
     * Passing this makes the presenter receive the interactor's success and failure callbacks.
     */
    private var interactor: VoucherListInteractor = VoucherListInteractor(this)
    private var discountRestModel: DiscountRestModel = DiscountRestModel(context)

    override fun onViewCreated() {
        // The first load starts as soon as the activity has set up its views.
        loadNews()
    }

    override fun onDestroy() {
        // Called from the activity's onDestroy.
        interactor.onDestroy()
    }

    override fun onSuccessGetDiscount(list: List<Discount>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun loadNews() {
        interactor.callGetDiscountAPI(context, discountRestModel)
    }

    fun setNews(list: List<Discount>){
        view.setNews(list)
    }

    fun getView(): VoucherListContract.View {
        return view
    }

    override fun onCopy(code: String?){
        // The clip is labelled "code", and afterwards the view shows the lbl_info_success_copy
        // string as confirmation.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("code", code)
        clipboard.setPrimaryClip(clip)
        view.showToast(context.getString(R.string.lbl_info_success_copy))
    }

}
