/*
 * Shows a searchable, pull-to-refresh list of data-package products and opens the order screen for
 * the tapped item. The activity builds its views first, then starts the presenter. The presenter
 * answers through setData, showMessage or showErrorMessage, and each of these dismisses the
 * loading dialog. Search and refresh both clear the adapter before new items arrive, so each
 * result set replaces the old one.
 */
package id.galtavan.android.feature.pulsaPpob.paketData

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.pulsaPpob.order.OrderActivity
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_pulsa.*

class PaketDataActivity : BaseActivity<PaketDataPresenter, PaketDataContract.View>(), PaketDataContract.View {

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    private val CODE_OPEN_EDIT = 102
    val adapter = PaketDataListAdapter()
    var list2 = ArrayList<PulsaPpob>()

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView runs first so the adapter is attached and the lateinit scrollListener is set
        // before the presenter can deliver data or a refresh gesture reaches resetState.
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter() = PaketDataPresenter(this, this)

    override fun createLayout() = R.layout.activity_pulsa

    fun hideLoading() {
        hideLoadingDialog()
    }

    private fun renderView(){

        btn_click.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            val str: String = et_search.text.toString()
            presenter?.onSearch(str)
            // The old items are dropped so search results are not shown mixed with the previous
            // list.
            adapter.clearAdapter()
        }

        sw_refresh.setRefreshing(false)
        sw_refresh.setOnRefreshListener {
            // The listener's state is reset whenever the list is reloaded from scratch.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {}
            override fun onFirstItemVisible(isFirstVisible: Boolean) {
                // Refresh is allowed only at the top of a non-empty list, so with 0 items the
                // swipe stays disabled even when the first position counts as visible.
                sw_refresh.isEnabled = isFirstVisible && adapter.itemCount > 0
            }
        }
        rv_list.addOnScrollListener(scrollListener)

        adapter.setCallback(object : PaketDataListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) {
                openOrderPage(data)
            }
        })


    }

    private fun setupToolbar() {
        // Without an action bar the setup is skipped. It runs from onResume, so the title is
        // applied again each time the screen returns.
        val actionBar = supportActionBar ?: return
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.title = getString(R.string.lbl_paketdata)
        actionBar.elevation = 0f
    }

    override fun onClose(statusCode: Int) {
        // statusCode becomes the result code, sent back with the intent that started this
        // activity.
        setResult(statusCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Home finishes the activity but still falls through to the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun openOrderPage(data: PulsaPpob) {
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        // The PulsaPpob travels under the key "data", and the request is tagged with
        // CODE_OPEN_EDIT.
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun reloadData() {
        // The spinner stays on until setData or showMessage turns it off.
        sw_refresh.setRefreshing(true)
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun getValue(): String {
        return et_search.text.toString()
    }

    override fun setData(list: List<PulsaPpob>) {
        hideLoadingDialog()
        sw_refresh.setRefreshing(false)
        adapter.setItems(list)
    }

    override fun showErrorMessage(e: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes redirect before any toast. Other codes toast only
        // when a message exists, and nothing is shown when it is null.
        when {
            e == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            e == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            e == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            message != null -> toast(this, this, message)
        }
    }

    /**
     * Same handling as showErrorMessage, but this method also stops the refresh spinner.
     */
    override fun showMessage(e: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.setRefreshing(false)
        when {
            e == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            e == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            e == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            message != null -> toast(this, this, message)
        }
    }
}
