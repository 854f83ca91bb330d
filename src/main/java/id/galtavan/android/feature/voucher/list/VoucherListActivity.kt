/*
 * Shows a scrollable list of discount vouchers and lets the user copy a voucher's code by tapping
 * it. On start it wires up the swipe-refresh and the RecyclerView, then asks the presenter to
 * load. Results come back through setData, which appends to the adapter, and failures come back
 * through showErrorMessage. Every reload clears the adapter before asking the presenter again,
 * because the adapter only ever appends. The views sw_refresh and rv_list come from the
 * activity_hot_news layout that createLayout returns.
 */
package id.galtavan.android.feature.voucher.list

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_hot_news.*

class VoucherListActivity : BaseActivity<VoucherListPresenter, VoucherListContract.View>(),
    VoucherListContract.View {

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    private val CODE_OPEN_EDIT = 102
    val adapter = VoucherListAdapter()
    var list2: ArrayList<Discount> = ArrayList()

    // Views, the adapter and the lateinit scrollListener are set up before the first load, so
    // arriving results and pull-to-refresh have something to work with.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {

        sw_refresh.setOnRefreshListener { resetAndReload() }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter

        // The listener is kept in a field because resetAndReload resets its state before each
        // pull-to-refresh.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(visible: Boolean) {
                // Pull-to-refresh is allowed only while the top row is visible and the list is not
                // empty. A downward swipe in the middle of the list therefore scrolls instead of
                // refreshing, and an empty list cannot be pulled.
                sw_refresh.isEnabled = (visible && adapter.itemCount > 0)
            }
        }

        rv_list.addOnScrollListener(scrollListener)
        // Tapping a voucher's code hands the code to the presenter, which puts it on the
        // clipboard.
        adapter.callback = object : VoucherListAdapter.ItemClickCallback {
            override fun onClick(data: Discount) {
                presenter?.onCopy(data.code)
            }

        }
    }

    override fun createLayout(): Int {
        return R.layout.activity_hot_news
    }

    override fun createPresenter(): VoucherListPresenter {
        return VoucherListPresenter(
            this, this
        )
    }

    // Runs on pull-to-refresh.
    private fun resetAndReload() {
        scrollListener.resetState()
        reloadData()
    }

    private fun setupToolbar() {
        supportActionBar?.let { ab ->
            with(ab) {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                title = getString(R.string.lbl_voucher)
                elevation = 0F
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any successful result reloads the list, whatever its request code was.
        if (resultCode == RESULT_OK) {
            reloadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home button closes the screen, and the item still falls through to super for
                // the return value.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    // Clearing first matters because setData appends, so without it a reload would show every
    // voucher twice.
    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadNews()
    }

    override fun setData(list: List<Discount>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    fun setList() {
        adapter.clearAdapter()
        adapter.setItems(list2)
        adapter.notifyDataSetChanged()


    }

    override fun setNews(list: List<Discount>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Keeps the received list in list2 so that setList can later rebuild the adapter from it.
        // The cast requires callers to pass an ArrayList. setData does not fill list2.
        list2 = list as ArrayList<Discount>

        adapter.setItems(list)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Three server codes send the user to another screen: login, maintenance or update. Any
        // other code only shows the message, and a null message shows nothing.
        when {
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                message?.let { toast(this, it) }
            }
        }

    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        message?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // After a success message the list is reloaded from scratch.
        reloadData()
    }

    fun hideLoading(){
        hideLoadingDialog()
    }
}
