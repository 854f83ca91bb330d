/*
 * Hosts the balance history screen: a pager with a single sales tab backed by one
 * TransactionFragment, plus the toolbar and the status filter dialog. Startup runs renderView to
 * build the adapter and tab, then passes the launching intent to the presenter. Tab checks and
 * status choices from the bottom dialog all go to that same fragment.
 */
package id.galtavan.android.feature.balanceHistory.main

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.balanceHistory.transaction.TransactionFragment
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.TabModel
import id.galtavan.android.ui.ViewPagerAdapter

class HistoryActivity : BaseActivity<HistoryPresenter, HistoryContract.View>(), HistoryContract.View, TransactionFragment.Listener, BottomDialog.Listener {

    /**
     * Created once per activity instance and reused, so the pager tab, checkTab and onItemClicked
     * all reach this same fragment.
     */
    private val transactionFragment = TransactionFragment.newInstance()
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private lateinit var fragmentManager: FragmentManager


    /**
     * The adapter must exist before setupTab runs; while viewPagerAdapter is null, the safe call
     * in setupViewPager would skip every addFragment.
     */
    private fun renderView(){
        fragmentManager = supportFragmentManager
        viewPagerAdapter = ViewPagerAdapter(fragmentManager )
        setupTab()
    }

    private fun setupTab(){
        val tabModels = arrayListOf<TabModel>()
        val model1 = TabModel().apply {
            fragment = transactionFragment
            title = getString(R.string.sales)
        }
        tabModels.add(model1)
        setupViewPager(tabModels)
    }

    private fun setupToolbar(){
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_histori_balance)
            elevation = 0F
        }
    }

    private fun setupViewPager(tabList: List<TabModel>) {
        for (item in tabList) {
            viewPagerAdapter?.addFragment(item.fragment, item.title)
        }

        // Assigned only after all fragments are added, so the pager reads the complete tab list.
        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    }



    /**
     * Reloads the one fragment whatever position is given.
     */
    override fun checkTab(position: Int) {
        setSelectTab(position)
        transactionFragment.reloadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After finishing, the event still goes to super, whose result is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and up button are applied again each time.
        setupToolbar()
    }

    override fun openFilterByStatusDialog(title: String, items: List<DialogModel>, selected: DialogModel?, type: Int) {
        val dialog = BottomDialog.newInstance()
        // The type is passed to the dialog, but onItemClicked ignores it.
        dialog.setData(title, type,  items, selected)
        dialog.show(supportFragmentManager, "BottomDialog")
    }

    override fun setSelectTab(position: Int) {

    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }


    override fun createPresenter(): HistoryPresenter {
        return HistoryPresenter(this, this )
    }

    override fun createLayout(): Int {
        return R.layout.fragment_history
    }

    /**
     * Every selection, whatever its type and even when null, goes to the fragment as a status
     * filter.
     */
    override fun onItemClicked(data: DialogModel?, type: Int) {
        transactionFragment.onFilterStatusSelected(data)
    }
}
