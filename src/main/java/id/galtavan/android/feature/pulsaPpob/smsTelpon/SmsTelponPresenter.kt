package id.galtavan.android.feature.pulsaPpob.smsTelpon

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel

/**
 * Loads the SMS and call packages for the number typed in the view.
 */
class SmsTelponPresenter(val context: Context, val view: SmsTelponContract.View) : BasePresenter<SmsTelponContract.View>(),
    SmsTelponContract.Presenter, SmsTelponContract.InteractorOutput {

    private val interactor = SmsTelponInteractor(this)
    private val restModel = PulsaPpobRestModel(context)

    override fun onViewCreated() = loadData()

    override fun loadData() = searchPrefix(JENIS)

    override fun onSearch(seacrh: String) = onCheck(seacrh)

    override fun searchPrefix(jenis: String) = search(jenis, view.getValue())

    override fun onCheck(prefix: String) = search(JENIS, prefix)

    private fun search(jenis: String, number: String) {
        // a new search replaces a request still on its way (the list appends what arrives)
        interactor.onDestroy()
        interactor.onRestartDisposable()
        interactor.callPrefixAPI(context, restModel, jenis, number)
    }

    override fun onSuccessPrefix(data: MutableList<PulsaPpob>) = view.setData(data)

    override fun onFailedAPI(code: Int, message: String) = view.showMessage(code, message)

    override fun onDestroy() = interactor.onDestroy()

    companion object {
        const val JENIS = "Paket SMS & Telpon"
    }
}
