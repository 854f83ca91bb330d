/*
 * Runs the top-up screen: the user picks a preset amount from a three-column grid or types one,
 * then presses Next. startingUpActivity wires the views first and only then asks the presenter for
 * the price list. From there the presenter drives the screen through the View callbacks: setPrice
 * fills the grid, updatePrice writes a picked amount into the field, onDetail opens the detail
 * screen, and showMessage reports errors. Every path that shows the loading dialog relies on one
 * of these callbacks to hide it again.
 */
package id.galtavan.android.feature.topup.add

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.topup.data.DetailActivity
import id.galtavan.android.models.price.Price
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.NumberTextWatcher
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant

import id.galtavan.android.ui.DecimalInputFilter

import java.util.regex.PatternSyntaxException

import kotlinx.android.synthetic.main.activity_add_topup.*

class AddTopupActivity : BaseActivity<AddTopupPresenter, AddTopupContract.View>(), AddTopupContract.View {

    // Holds the grid of preset top-up amounts; its rows are replaced through setPrice.
    private val adapter = PriceAdapter()
    // Request code under which DetailActivity is started.
    private val CODE_OPEN_TRACK = 1002

    // renderView must run first so the adapter and its callback are attached before the
    // presenter's price results arrive.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        // Read once here; the same setting decides how the field is filtered and how its text is
        // cleaned before it is submitted.
        val decimal = AppConstant.DECIMAL.getDecimalData()
        val lm = GridLayoutManager(this, 3)
        rv_list.layoutManager = lm
        rv_list.adapter = adapter
        adapter.setCallback(object :PriceAdapter.ItemClickCallback{
            override fun onClick(data: Price) {
                // The dialog shown here is hidden by updatePrice once the presenter writes the
                // chosen amount into the field.
                showLoadingDialog()
                presenter?.setSelectedPrice(data)
            }
        })

        btn_next.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()

            // In "No Decimal" mode the text is trimmed and every dot is removed, so "1.500.000" is
            // sent as "1500000". In the other mode the text is sent unchanged and untrimmed.
            if(decimal == "No Decimal"){
                val nominal = et_nominal.text.toString().trim()
                val clear = nominal.replace(".", "")
                presenter?.onCheck(clear)
            } else {
                val nominal = et_nominal.text.toString()
                presenter?.onCheck(nominal)
            }
        }

        // "No Decimal" mode formats input with NumberTextWatcher. The other mode instead installs
        // a DecimalFormatter with digitsBeforeZero 9 and digitsAfterZero 2.
        if (decimal == "No Decimal"){
            et_nominal.addTextChangedListener(NumberTextWatcher(et_nominal))
        }else{
            et_nominal.inputFilterDecimal(9, 2)
        }

    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    // Called from onResume, so the title and up arrow are reapplied every time the screen returns
    // to the foreground.
    private fun setupToolbar() {
        supportActionBar?.let { actionBar ->
            actionBar.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                title = getString(R.string.lbl_balance)
                elevation = 0f
            }
        }
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    // Ends the loading dialog started by a grid tap.
    override fun updatePrice(nominal: String) {
        et_nominal.setText(nominal)

        hideLoadingDialog()
    }

    override fun setPrice(list: List<Price>) {
        hideLoadingDialog()
        adapter.setItems(list)
    }

    // Passes the activity's own launching intent back as the result data.
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    // The top-up code goes in under both the "data" and "code" extras, and the result comes back
    // under CODE_OPEN_TRACK.
    override fun onDetail(code: String) {
        hideLoadingDialog()

        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("data", code)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    // Three server codes route to the login, maintenance and update screens. Every other code,
    // including the 999 used for empty input and for errors that are not RestException, shows the
    // message as a toast when it is not null.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> {
                if (message != null) {
                    toast(this, this, message)
                }
            }
        }
    }

    override fun createLayout(): Int {
        return R.layout.activity_add_topup
    }

    override fun createPresenter(): AddTopupPresenter? {
        return AddTopupPresenter(this, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow finishes the screen, and the item is still passed to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    // If building the DecimalFormatter throws PatternSyntaxException, the field is disabled and
    // shows the exception message as its hint.
    fun EditText.inputFilterDecimal(digitsBeforeZero: Int, digitsAfterZero: Int) {
        try {
            filters = arrayOf(DecimalInputFilter(digitsBeforeZero, digitsAfterZero))
        } catch (ex: PatternSyntaxException) {
            isEnabled = false
            hint = ex.message
        }

    }

    // Forwards destruction to the presenter, which passes it on to the interactor's onDestroy.
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
