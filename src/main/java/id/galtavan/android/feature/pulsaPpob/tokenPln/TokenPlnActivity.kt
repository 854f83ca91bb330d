/*
 * Drives TokenPlnPresenter from the screen. The search button and pull to refresh both clear the
 * list, then ask the presenter. The presenter reads the number back through getValue and answers
 * through setData or showMessage. The button shows a loading dialog, and refresh shows the
 * spinner. Both answer methods hide both indicators, so either start is closed whichever answer
 * arrives. A tapped token opens OrderActivity for a result.
 */
package id.galtavan.android.feature.pulsaPpob.tokenPln

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.pulsaPpob.order.OrderActivity
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_pulsa.*

/**
 * The electricity tokens for the meter number typed in et_search; a tapped one opens the order.
 */
class TokenPlnActivity : BaseActivity<TokenPlnPresenter, TokenPlnContract.View>(), TokenPlnContract.View {

    // Rows and the tap callback live here.
    private val adapter = TokenPlnListAdapter()
    // The request code given to the order screen.
    private val CODE_OPEN_EDIT = 102

    override fun createLayout() = R.layout.activity_pulsa

    override fun createPresenter() = TokenPlnPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            title = getString(R.string.lbl_token_pln)
            setDisplayHomeAsUpEnabled(true)
        }
        // Only the hint changes; the layout is the one shared with the pulsa list.
        et_search.setHint(R.string.lbl_meter_number)
        // The keyboard is hidden and the list cleared before the search, so old rows do not stay
        // beside new ones.
        btn_click.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            adapter.clearAdapter()
            presenter?.onSearch(getValue())
        }
        sw_refresh.setOnRefreshListener { reloadData() }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        adapter.setCallback(object : TokenPlnListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) = openOrderPage(data)
        })
        // Last, so the first load finds the adapter attached; it searches whatever et_search
        // holds.
        presenter?.onViewCreated()
    }

    override fun openOrderPage(data: PulsaPpob) {
        startActivityForResult(Intent(this, OrderActivity::class.java).putExtra("data", data), CODE_OPEN_EDIT)
    }

    // Same as the button, but with the spinner instead of the dialog.
    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun getValue() = et_search.text.toString()

    // Hides the dialog and the spinner, since either may have started this load.
    override fun setData(data: List<PulsaPpob>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(data)
    }

    // Both error paths route the same way.
    override fun showErrorMessage(code: Int, message: String?) = showMessage(code, message)

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // User not found restarts login, maintenance and update open their screens, and anything
        // else is toasted if present.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    // Hands the intent back with the result code.
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    // The presenter's onDestroy cancels any search still running.
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
