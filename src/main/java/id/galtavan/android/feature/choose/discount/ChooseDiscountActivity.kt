/*
 * Shows a list of discounts and returns the one the user taps to the activity that launched this
 * screen. The presenter is built in createPresenter and asked for data once the views are ready.
 * It answers through setData, showErrorMessage or showSuccessMessage, and each of these stops the
 * refresh spinner and the loading dialog. Pull-to-refresh and a success message both go through
 * reloadData, which empties the list and asks the presenter to load again.
 */
package id.galtavan.android.feature.choose.discount

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class ChooseDiscountActivity : BaseActivity<ChooseDiscountPresenter, ChooseDiscountContract.View>(),
    ChooseDiscountContract.View {

    override fun createPresenter() = ChooseDiscountPresenter(this, this)

    override fun createLayout() = R.layout.activity_choose_discount

    val adapter = ChooseDiscountAdapter()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * renderView must run before onViewCreated, because scrollListener is lateinit and the refresh
     * listener uses it, and presenter callbacks touch the adapter.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        getPresenter()?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()

        setupToolbar()
    }


    override fun onDestroy() {
        super.onDestroy()

        getPresenter()?.onDestroy()
    }


    /**
     * The codes are checked in order. A user-not-found code restarts login, and the maintenance
     * and update codes open their own screens. Any other code shows its message as a toast, and
     * nothing at all when the message is null.
     */
    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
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
            message != null -> {
                toast(this, this, message)
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        // After any success the list is fetched again, so it reflects the change the message
        // reports.
        reloadData()
    }


    private fun renderView() {

        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // The scroll listener's state is reset before reloading, so its item counts start
            // fresh for the new list.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                // Pull-to-refresh works only when the top item is visible and the list has items,
                // so an empty list cannot be pulled to refresh.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = isFirstItemVisible && adapter.itemCount > 0
            }

            // The discount list is not paged.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.setCallback(object : ChooseDiscountAdapter.ItemClickCallback {
            override fun onClick(data: Discount) {
                onSelected(data)
            }
        })
    }

    override fun setData(list: List<Discount>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun reloadData() {
        // The spinner is turned on and old items are cleared before the request, and setData or
        // showErrorMessage turns the spinner off again.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        getPresenter()?.loadData()
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Discount"
            elevation = 0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSelected(data: Discount) {
        // This reuses the activity's own launch intent as the result, so any extras it was started
        // with go back to the caller along with "data".
        intent.putExtra("data", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
