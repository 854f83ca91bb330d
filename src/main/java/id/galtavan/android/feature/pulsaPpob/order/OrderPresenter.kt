/*
 * Holds the product given in onViewCreated and checks the typed number before any request. It then
 * maps the interactor's answers onto the view. Success shows the server message, then closes the
 * screen.
 */
package id.galtavan.android.feature.pulsaPpob.order

import android.app.Activity
import android.content.Context

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel

/**
 * Orders the picked product for the customer number (phone or meter) the user typed.
 */
class OrderPresenter(val context: Context, val view: OrderContract.View) : BasePresenter<OrderContract.View>(),
    OrderContract.Presenter, OrderContract.InteractorOutput {

    private val interactor = OrderInteractor(this)
    private val restModel = PulsaPpobRestModel(context)
    /**
     * Stays null until onViewCreated; an order before that sends an empty sku.
     */
    private var product: PulsaPpob? = null

    override fun onViewCreated(data: PulsaPpob) {
        product = data
        view.setProduct(data)
    }

    override fun onOrder(customerNo: String) {
        // Blank input, spaces included, is rejected with 999 and sends no request.
        if (customerNo.isBlank()) {
            view.showMessage(999, context.getString(R.string.err_empty_customer_number))
            return
        }
        view.showLoadingDialog()
        // The number is trimmed, e.g. " 0812 " becomes "0812".
        interactor.callOrderAPI(context, restModel, product?.buyer_sku_code ?: "", customerNo.trim())
    }

    override fun onSuccessOrder(message: String) {
        // Code 200 matches no special case in the view, so the message appears as a toast.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onFailedAPI(code: Int, message: String) = view.showMessage(code, message)

    override fun onDestroy() = interactor.onDestroy()
}
