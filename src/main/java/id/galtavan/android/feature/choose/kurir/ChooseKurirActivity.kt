/*
 * Lets the user pick a staff member from a list and returns the choice to the calling screen as an
 * activity result. On start, renderView wires the refresh control, the vertical list and the item
 * click callback before the presenter is told the view exists, so data arriving through setData
 * finds the adapter already attached. The presenter answers through setData, showErrorMessage or
 * showSuccessMessage, and each first hides the loading dialog and stops the refresh spinner. A
 * pick returns RESULT_OK with the Staff under the "data" extra; back or the toolbar home button
 * returns RESULT_CANCELED.
 */
package id.galtavan.android.feature.choose.kurir

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class ChooseKurirActivity : BaseActivity<ChooseKurirPresenter, ChooseKurirContract.View>(), ChooseKurirContract.View {

    /**
     * Kept for the activity's lifetime; reloadData empties it before each new request so old rows
     * never mix with fresh ones.
     */
    val adapter: ChooseKurirAdapter = ChooseKurirAdapter()
    /**
     * Assigned in renderView; resetAndReload reads it, so it must be set before any swipe refresh
     * reaches that method.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    override fun setData(list: List<Staff>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Three server codes leave this screen for the login, maintenance or update flows; any
        // other code only shows msg as a toast.
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(this, msg)
        }
    }

    override fun showSuccessMessage(msg: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        // Every success, with or without a message, clears the list and fetches it again from the
        // presenter.
        reloadData()
    }

    override fun createLayout(): Int = R.layout.activity_choose_customer

    override fun createPresenter(): ChooseKurirPresenter = ChooseKurirPresenter(this, this)

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun setupToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_search_staff)
            elevation = 0f
        }
    }

    private fun renderView() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { resetAndReload() }
        val linearLayoutManager = LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        scrollListener = object: EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            override fun onFirstItemVisible(isFirstVisible: Boolean) {
                // Pull-to-refresh is enabled only while the first row is visible and the list has
                // at least one row, so a downward swipe mid-list scrolls instead of reloading.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = isFirstVisible && adapter.itemCount > 0
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.setCallback(object : ChooseKurirAdapter.ItemClickCallback {
            override fun onClick(data: Staff) {
                onSelected(data)
            }
        })

    }

    override fun onSelected(data: Staff) {
        // The activity's own launch intent is reused as the result, so any extras it arrived with
        // go back alongside "data".
        val intent: Intent = intent
        intent.run {
            putExtra("data", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // super still runs after the home button has already finished the activity with
        // RESULT_CANCELED.
        return super.onOptionsItemSelected(item)
    }

    private fun resetAndReload() {
        // The endless-scroll state is reset before reloading so its page counting starts again for
        // the emptied list.
        scrollListener.resetState()
        reloadData()
    }

}
