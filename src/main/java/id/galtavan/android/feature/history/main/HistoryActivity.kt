/*
 * Shows a transaction history screen with a single tab. On start-up it builds a pager adapter on
 * the support fragment manager and registers the one transaction fragment under the sales title.
 * Then the presenter reads the requested tab position from the launching intent. The toolbar is
 * configured again on every resume. Tab checks and bottom-dialog choices all go to the same
 * fragment instance that the pager displays.
 */
package id.galtavan.android.feature.history.main

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.feature.history.transaction.TransactionFragment
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.TabModel
import id.galtavan.android.ui.ViewPagerAdapter

class HistoryActivity : BaseActivity<HistoryPresenter, HistoryContract.View>(),
    HistoryContract.View, TransactionFragment.Listener, BottomDialog.Listener {

    private var mFragmentManager: FragmentManager? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Created once with the activity, or taken from the fragment manager when it was restored, and
     * shared by the pager tab, checkTab and onItemClicked.
     * Recreating it elsewhere would leave those callbacks pointing at a fragment the pager does
     * not show.
     */
    private val transactionFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<TransactionFragment>().firstOrNull()
            ?: TransactionFragment.newInstance()
    }

    /**
     * Override Function
     */
    override fun createPresenter(): HistoryPresenter {
        // The activity is passed twice, as the Context and as the view the presenter calls back.
        return HistoryPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.fragment_history
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView runs first so the pager and its adapter already exist when the presenter
        // calls back into setSelectTab.
        renderView()
        presenter?.onViewCreated(intent)
    }

    /**
     * Render View
     */
    private fun renderView() {
        val manager = supportFragmentManager
        mFragmentManager = manager
        viewPagerAdapter = ViewPagerAdapter(manager)
        setupTab()
    }

    private fun setupTab() {
        val listTab = ArrayList<TabModel>()

        // Transaction
        val tabBisnisIkan = TabModel()
        tabBisnisIkan.fragment = transactionFragment
        tabBisnisIkan.title = (this@HistoryActivity.getString(R.string.sales))
        listTab.add(tabBisnisIkan)

        setupViewPager(listTab)
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setTitle(getString(R.string.transaction_history))
            it.elevation = 0f // remove shadow
        }
    }

    private fun setupViewPager(listTab: List<TabModel>) {
        for (data in listTab) viewPagerAdapter?.addFragment(data.fragment, data.title)
        // The adapter is attached only after every tab's fragment is added, so the pager sees the
        // full list on its first layout.
        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    }

    /**
     * Override Function View
     */
    override fun setSelectTab(position: Int) { }

    override fun checkTab(position: Int) {
        // With only one tab, any position leads to the same reload of the transaction fragment.
        setSelectTab(position)

        //LOAD DATA SESUAI DENGAN TAB NYA
        transactionFragment.reloadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // After finish the call still falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Toolbar setup is repeated on each resume, so the title, up-navigation and zero elevation are
     * reapplied whenever the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        //REFRESH LAYOUT SUPAYA TIDAK TERJADI MISS CALL BACK ACTIONBAR
        setupToolbar()
    }

    /**
     * Simple Function
     */
    override fun openFilterByStatusDialog(title: String, listTemanIkan: List<DialogModel>, model: DialogModel?, typeDialog: Int) {
        // A new dialog is built per call and shown under a fixed tag. The activity implements
        // BottomDialog.Listener, whose onItemClicked passes the chosen item to the transaction
        // fragment.
        BottomDialog.newInstance().apply {
            setData(title, typeDialog, listTemanIkan, model)
            show(supportFragmentManager, "BottomDialog")
        }
    }

    /**
     * Override Listener
     */
    override fun onItemClicked(data: DialogModel?, code: Int) {
        //ID FILTER STATUS BISNIS IKAN
        transactionFragment.onFilterStatusSelected(data)
    }
}
