/*
 * Shows order history as a ViewPager whose only tab is a TransactionFragment labelled with the
 * sales string, under a toolbar with an up button. On start it builds the pager. It then hands the
 * launching intent to HistoryPresenter, which reads a tab position and calls back setSelectTab.
 * checkTab reloads the same fragment instance that sits in the tab, and the status filter is shown
 * as a BottomDialog.
 */
package id.galtavan.android.feature.dataOrder.main

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.dataOrder.transaction.TransactionFragment
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.TabModel
import id.galtavan.android.ui.ViewPagerAdapter

class HistoryActivity  : BaseActivity<HistoryPresenter, HistoryContract.View>(), HistoryContract.View,
    TransactionFragment.Listener {
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The pager and its adapter are built before the presenter is told, so its setSelectTab
        // callback comes after the tabs exist.
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun setSelectTab(position: Int) {

    }

    override fun checkTab(position: Int) {
        setSelectTab(position)
        // Reloads the one fragment instance that was placed in the pager, so the tab on screen is
        // the one refreshed.
        transactionFragment.reloadData()
    }

    override fun openFilterByStatusDialog(title: String, list: MutableList<DialogModel>, dialogModel: DialogModel?, referral: Int) {
        val dialog = BottomDialog.newInstance()
        dialog.setData(title, referral, list, dialogModel)
        dialog.show(supportFragmentManager, "BottomDialog")
    }

    override fun createPresenter(): HistoryPresenter {
        // The activity serves as both the Context and the View of its presenter.
        return HistoryPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.fragment_history
    }

    /**
     * Created with the activity and reused by setupTab and checkTab; replacing it here would leave
     * checkTab reloading a fragment that is not in the pager.
     */
    private val transactionFragment = TransactionFragment.newInstance()

    private var mFragmentManager: FragmentManager? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
    private fun setupToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_history_order)
            elevation = 0f
        }
    }

    private fun renderView() {
        mFragmentManager = supportFragmentManager
        viewPagerAdapter =
            ViewPagerAdapter(
                mFragmentManager!!
            )
        setupTab()
    }

    private fun setupTab() {
        val listTab = ArrayList<TabModel>()
        TabModel().apply {
            fragment = transactionFragment
            title = getString(R.string.sales)
            listTab.add(this)
        }
        setupViewPager(listTab)
    }

    private fun setupViewPager(listTab: List<TabModel>) {
        for (tab in listTab) {
            viewPagerAdapter?.addFragment(tab.fragment, tab.title)
        }

        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    }
}
