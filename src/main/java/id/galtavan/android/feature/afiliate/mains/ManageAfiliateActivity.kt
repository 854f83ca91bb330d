/*
 * Hosts the commission history fragment and a withdraw button that opens the withdrawal page in
 * WebViewActivity. It is the fragment's Listener, showing the status filter as a BottomDialog. It
 * is also that dialog's Listener, passing the chosen status back to the fragment, which then
 * reloads. The presenter is started with the launching intent and stopped after the activity is
 * destroyed.
 */
package id.galtavan.android.feature.afiliate.mains

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.afiliate.transaction.TransactionFragment
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.models.DialogModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

/** Commission ("pencairan"): the commission history, and the withdrawal page (AppConstant.URL.WIDRAWAL + token). */
class ManageAfiliateActivity : BaseActivity<ManageAfiliatePresenter, ManageAfiliateContract.View>(), ManageAfiliateContract.View,
    TransactionFragment.Listener, BottomDialog.Listener {

    /**
     * Kept as a field and created with the activity, so the dialog callback reaches the same
     * fragment instance that the container shows.
     */
    private val transactionFragment = TransactionFragment()

    override fun createLayout() = R.layout.activity_manage_afiliate
    override fun createPresenter() = ManageAfiliatePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_commission_title)
        }
        // replace puts this fragment into fl_content each time startingUpActivity runs.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, transactionFragment).commit()
        // The page title and the URL, made from AppConstant.URL.WIDRAWAL followed by the current
        // token, go to WebViewActivity as extras.
        findViewById<View>(R.id.btn_withdraw).setOnClickListener {
            startActivity(Intent(this, WebViewActivity::class.java)
                .putExtra(AppConstant.Webview.TITLE, getString(R.string.lbl_withdraw))
                .putExtra(AppConstant.Webview.URL, AppConstant.URL.WIDRAWAL + AppSession().getToken(this)))
        }
        presenter?.onViewCreated(intent)
    }

    override fun openFilterByStatusDialog(title: String, list: List<DialogModel>, selected: DialogModel?, code: Int) {
        val dialog = BottomDialog.newInstance()
        // The dialog gets the code passed in by the fragment, so the fragment decides which filter
        // the dialog is for.
        dialog.setData(title, code, list, selected)
        dialog.show(supportFragmentManager, "BottomDialog")
    }

    /**
     * The dialog's type argument is ignored; whatever was picked, even null, goes to the fragment
     * as the new status filter.
     */
    override fun onItemClicked(country: DialogModel?, type: Int) = transactionFragment.onFilterStatusSelected(country)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
