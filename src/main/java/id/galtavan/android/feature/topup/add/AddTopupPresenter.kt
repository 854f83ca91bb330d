/*
 * Mediates between the top-up screen and the interactor, and is itself the interactor's output.
 * onViewCreated requests the price list, and grid picks are copied into the input field. onCheck
 * rejects blank input before posting a top-up, and a successful top-up opens the detail screen
 * with the first result's code. total is never changed here, so the price list is always requested
 * with 0.0.
 */
package id.galtavan.android.feature.topup.add

import android.content.Context

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.price.Price
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.models.topup.Topup
import id.galtavan.android.models.topup.TopupRestModel

class AddTopupPresenter(
    val context: Context,
    val view: AddTopupContract.View): BasePresenter<AddTopupContract.View>(), AddTopupContract.Presenter, AddTopupContract.InteractorOutput  {

    private var interactor = AddTopupInteractor(this)
    private var restModel = TopupRestModel(context)
    private var priceRestModel = PriceRestModel(context)
    private var total: Double = 0.0
    private var price: Price? = null

    override fun onCheck(nominal: String) {
        // isBlank catches both empty and whitespace-only text. The 999 code lands in the
        // activity's toast branch.
        if (nominal.isBlank() || nominal.isNullOrEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_nominal))
        } else {
            interactor.callAddTopupAPI(context, restModel, nominal)
        }
    }

    override fun onViewCreated() {
        updatePrice(null)
    }

    override fun setSelectedPrice(data: Price) {
        // Only copies the amount into the field and starts no request; nominal must not be null.
        view.updatePrice(data.nominal!!)
    }

    /**
     * Stores the selection and then reloads the price list.
     */
    override fun updatePrice(price: Price?) {
        this.price = price
        loadPrice()
    }

    override fun loadPrice() {
        interactor.callGetPriceAPI(context, priceRestModel, total)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessAddTopup(model: List<Topup>) {
        // Only the first result is used. An empty list or a null code is reported through the
        // toast branch instead of navigating.
        val code = model.firstOrNull()?.code
        if (code != null) {
            view.onDetail(code)
        } else {
            view.showMessage(999, "Top-up data is unavailable")
        }
    }

    /**
     * Every failure, network or validation, reaches the screen through showMessage.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessGetPrice(model: List<Price>) {
        view.setPrice(model)
    }
}
