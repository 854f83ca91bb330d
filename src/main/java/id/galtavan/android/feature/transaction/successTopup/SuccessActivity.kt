/*
 * Shows the result screen for a topup transaction. On start it hands the launching intent to the
 * presenter, which loads the transaction detail and calls back either onSuccess to fill in the id
 * and date or showMessage to route an error. Pull-to-refresh reloads the detail when a network is
 * connected. The close button and the back key both open the detail screen.
 */
package id.galtavan.android.feature.transaction.successTopup

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.topup.data.DetailActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant

import kotlinx.android.synthetic.main.activity_confimation_success.*

class SuccessActivity : BaseActivity<SuccessPresenter, SuccessContract.View>(), SuccessContract.View {

    // Every presenter failure ends here, so the loading dialog and the refresh spinner are cleared
    // first. Codes matching the three RestException cases leave for the login, maintenance or
    // update screens. Any other code shows the error panel with the message, and a null message is
    // shown as the text "null".
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()

            else -> onErrorView(message.toString())
        }
    }

    // renderView runs before onViewCreated so the refresh and close listeners are wired before the
    // first load starts.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)

    }

    override fun createPresenter(): SuccessPresenter {
        return SuccessPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_confimation_success
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener { reloadData() }
        btn_end.setOnClickListener { onClose() }
    }

    // Shows the spinner and asks the presenter to reload only when activeNetworkInfo reports
    // CONNECTED. The spinner is cleared at once when offline, else later by onSuccessView,
    // onErrorView or showMessage.
    private fun reloadData() {
        sw_refresh.isRefreshing = true

        val intent = Intent(this, DetailActivity::class.java)
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        val isOnline = info != null && info.state == NetworkInfo.State.CONNECTED
        if (isOnline) {
            presenter?.loadDetail()
        } else {
            sw_refresh.isRefreshing = false
        }

    }


    // The error view and the success view toggle fl_content and ll_error in opposite ways, so only
    // one panel is visible at a time.
    override fun onErrorView(msg: String) {
        sw_refresh.isRefreshing = false
        fl_content.visibility = View.GONE
        ll_error.visibility = View.VISIBLE
        tv_error.text = msg
    }


    override fun onSuccess(date: String, id: String) {
        tv_id.text = id
        tv_date.text = date
        onSuccessView()
    }

    override fun onSuccessView() {
        sw_refresh.isRefreshing = false
        fl_content.visibility = View.VISIBLE
        ll_error.visibility = View.GONE
    }

    override fun onBackPressed() {
        onClose()
    }

    // Opens DetailActivity with the transaction-customer code, and puts the presenter's topup
    // code, read from the intent's "data" extra, under both "data" and "id" along with the "main"
    // flag set to true.
    override fun onClose() {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        intent.putExtra("data", presenter?.getInvoice())
        intent.putExtra("id", presenter?.getInvoice())
        intent.putExtra("main", true)
        startActivity(intent)
    }

    // Disposes the interactor's pending request when the screen goes away.
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
