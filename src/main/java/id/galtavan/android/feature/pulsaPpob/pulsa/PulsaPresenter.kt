package id.galtavan.android.feature.pulsaPpob.pulsa

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel

/**
 * Loads the products of one category (jenis) for the number typed in the view (the data-package
 * and token lists too).
 */
open class PulsaPresenter(val context: Context, val view: PulsaContract.View, private val jenis: String = "Pulsa")
    : BasePresenter<PulsaContract.View>(), PulsaContract.Presenter, PulsaContract.InteractorOutput {

    protected open val interactor: PulsaContract.Interactor = PulsaInteractor(this)
    private val restModel = PulsaPpobRestModel(context)

    override fun onViewCreated() = loadData()

    override fun loadData() = onSearch(view.getValue())

    override fun onSearch(search: String) {
        // a new search replaces a request still on its way (the list appends what arrives)
        interactor.onDestroy()
        interactor.onRestartDisposable()
        interactor.callPrefixAPI(context, restModel, jenis, search)
    }

    override fun onSuccessPrefix(data: List<PulsaPpob>) = view.setData(data)

    override fun onFailedAPI(code: Int, message: String) = view.showMessage(code, message)

    override fun onDestroy() = interactor.onDestroy()
}
