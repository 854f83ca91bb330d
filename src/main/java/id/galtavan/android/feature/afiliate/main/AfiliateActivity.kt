/*
 * Shows the affiliate's profile, which the presenter fetches when the screen starts and again on
 * pull-to-refresh. Success fills the name, code, phone and balance and stops the spinner. A
 * failure either restarts to the login, maintenance or update screen by its error code or shows
 * the message as a toast. The network button opens NetworkListActivity, and the action bar's home
 * button closes the screen.
 */
package id.galtavan.android.feature.afiliate.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.afiliate.list.NetworkListActivity
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant

/** The affiliate's profile: name, referral code (username), phone and balance; opens the network. */
open class AfiliateActivity : BaseActivity<AfiliatePresenter, AfiliateContract.View>(), AfiliateContract.View {

    override fun createLayout() = R.layout.activity_afiliate
    override fun createPresenter() = AfiliatePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_afiliate_title)
        }
        // A pull reloads only the profile; the spinner is stopped by setProfile or showMessage,
        // whichever answers.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { presenter?.loadProfile() }
        findViewById<TextView>(R.id.btn_network).setOnClickListener { startActivity(Intent(this, NetworkListActivity::class.java)) }
        presenter?.onViewCreated()
    }

    override fun setProfile(user: User) {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        findViewById<TextView>(R.id.tv_name).text = user.full_name
        findViewById<TextView>(R.id.tv_code).text = user.username
        findViewById<TextView>(R.id.tv_phone).text = user.phone_number
        // The balance is the currency prefix joined directly to user.saldo, with no number
        // formatting.
        findViewById<TextView>(R.id.tv_balance).text = AppConstant.CURRENCY.currencyData + user.saldo
    }

    override fun showMessage(code: Int, message: String?) {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // The session, maintenance and update codes move to another screen in a fresh task; any
        // other code shows the message as a toast, and a null message shows nothing.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the screen; super still runs and its result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
