/*
 * Shows the product that arrives in the intent, and sends the typed number to OrderPresenter when
 * the order button is pressed. The presenter answers through setProduct, showMessage and onClose.
 * Success closes the screen with RESULT_OK for the list that started it.
 */
package id.galtavan.android.feature.pulsaPpob.order

import android.os.Bundle
import android.view.MenuItem

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_order_ppob.*

import java.text.DecimalFormat

/**
 * The order of the product picked in a PPOB list (extra "data"), for the number typed here.
 */
class OrderActivity : BaseActivity<OrderPresenter, OrderContract.View>(), OrderContract.View {

    override fun createLayout() = R.layout.activity_order_ppob

    override fun createPresenter() = OrderPresenter(this, this)

    /**
     * The title and up arrow are set up first; the presenter is told last, once the button is
     * wired.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            title = getString(R.string.lbl_order_ppob)
            setDisplayHomeAsUpEnabled(true)
        }
        btn_order.setOnClickListener {
            hideKeyboard()
            presenter?.onOrder(et_number.text.toString())
        }
        // The extra must be present, since a null result fails the non-null cast.
        presenter?.onViewCreated(intent.getSerializableExtra("data") as PulsaPpob)
    }

    override fun setProduct(data: PulsaPpob) {
        tv_name.text = data.product_name
        tv_info.text = data.desc
        // A null or unparsable price shows 0. Fractions are rounded away by the pattern.
        val price = data.price?.toDoubleOrNull() ?: 0.0
        // With a comma grouping separator, "15000" becomes "15,000", then "15.000", after the
        // currency prefix.
        tv_price.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(price).replace(",", ".")
        // Only the exact category "PLN" gets the meter-number hint.
        et_number.setHint(if (data.category == "PLN") R.string.lbl_meter_number else R.string.lbl_phone)
    }

    override fun showMessage(code: Int, message: String?) {
        // The dialog is hidden for every code, including the 200 sent on success.
        hideLoadingDialog()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    /**
     * The same intent is handed back with the result code.
     */
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
