/*
 * Shows stores in a list, loads them through the presenter and returns the store the user taps to
 * the calling screen. startingUpActivity sets up the list, pull-to-refresh and tap callback before
 * telling the presenter the view exists, so the adapter is ready when results arrive. The
 * presenter answers through setData, showErrorMessage or showSuccessMessage, and each of these
 * stops the loading dialog and refresh spinner. Every reload goes through reloadData, which
 * empties the adapter first because setData appends rather than replaces. Picking a store puts it
 * in the launching intent under "data", sets RESULT_OK and closes the screen.
 */
package id.galtavan.android.feature.choose.store

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.store.Store
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

import kotlinx.android.synthetic.main.activity_choose_store.*

class ChooseStoreActivity : BaseActivity<ChooseStorePresenter, ChooseStoreContract.View>(),
    ChooseStoreContract.View {

    // Assigned in renderView; the refresh listener set just above only reads it later, once a
    // swipe happens.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = ChooseStoreAdapter()

    override fun createLayout(): Int = R.layout.activity_choose_store

    override fun createPresenter(): ChooseStorePresenter = ChooseStorePresenter(this,this)

    private fun renderView() {

        sw_refresh.setOnRefreshListener {
            // Resets the scroll listener's state before reloading, so it starts over in step with
            // the emptied list.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView
            ) {
            }

            override fun onFirstItemVisible(isReachTop: Boolean) {
                // Pull-to-refresh works only when the first row is at the top and the list has
                // rows; an empty list leaves it disabled.
                sw_refresh.isEnabled = isReachTop && adapter.itemCount > 0
            }
        }
        rv_list.addOnScrollListener(scrollListener)

        // A tap on a row goes straight to onSelected, which returns that store and finishes.
        adapter.callback = object : ChooseStoreAdapter.ItemClickCallback {
            override fun onClick(store: Store) {
                onSelected(store)
            }
        }
    }


    private fun setupToolbar() {
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = "Select Store"
            it.elevation = 0.0f
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView must run before the presenter is told the view exists, or results could reach
        // a list with no adapter or listeners.
        renderView()
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // Run on every resume, so the title, up arrow and flat elevation are set again each time
        // the screen comes back.
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun setData(data: List<Store>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Appends to whatever the adapter holds, which is why reloadData clears it before
        // requesting.
        adapter.setItems(data)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Session, maintenance and update codes open their own screens and show no toast; any
        // other code shows the message only if it is non-null.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> message?.let {
                toast(this,this, it)
            }
        }
    }


    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        message?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // After a success message the list is fetched again, so it shows the server's current
        // state.
        reloadData()
    }


    override fun reloadData() {
        sw_refresh.isRefreshing = true
        // Cleared before loading so the next setData call does not append on top of the old rows.
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow closes the screen, and the item is still passed to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSelected(store: Store) {
        // Reuses the launching intent, so any extras the caller passed in go back together with
        // the chosen store.
        val intent = getIntent()
        intent.putExtra("data",store)
        setResult(RESULT_OK, intent)
        finish()
    }
}
