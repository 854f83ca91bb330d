/*
 * Hosts the store list screen: a swipe-to-refresh RecyclerView backed by ListAdapter, whose rows
 * open MainStoreActivity for the tapped store. startingUpActivity wires the views and listeners
 * before asking the presenter for its first step. Every reload goes through reloadData, which
 * clears the adapter before calling presenter.loadData, so setData's append leaves only the fresh
 * results. Success and error answers both stop the refresh spinner, and a RESULT_OK from any
 * launched activity triggers another reload.
 */
package id.galtavan.android.feature.food.store.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.food.main.OrderActivity
import id.galtavan.android.feature.store.MainStoreActivity
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.models.store.Store
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant

class StoreListActivity : BaseActivity<ListPresenter, ListContract.View>(), ListContract.View {

    /**
     * Assigned in renderView. The refresh listener calls resetState on it, so renderView must run
     * before any refresh can happen.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Request code for the store screen opened by onOrderStore. onActivityResult does not compare
     * against it and reacts to any RESULT_OK.
     */
    private val CODE_OPEN_ADD = 101
    val adapter = ListAdapter()

    private fun renderView() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView
            ) {
            }

            // Pull-to-refresh is allowed only when the list shows its first item and holds at
            // least one row, so an empty list cannot be pulled.
            override fun onFirstItemVisible(visible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = visible && adapter.itemCount > 0
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.callback = object : ListAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }
    }

    private fun setupToolbar() {
        var title = intent.getStringExtra("title")

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(title)
            setElevation(0f)
        }
    }

    /**
     * renderView runs first so the adapter, scroll listener and click callback exist before the
     * presenter can deliver data.
     */
    override fun startingUpActivity(state: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): ListPresenter {
        return ListPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_list_store_food
    }

    override fun onResume() {
        super.onResume()
        // The toolbar title is read again from the "title" extra on every resume.
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun getFeature(): String {
        // Read from the "type" extra, which must be present, and returned as the feature.
        val feature:String = intent.getStringExtra("type")!!
        Log.d("feature", feature)
        return feature
    }

    override fun getId(): String {
        val id:String = intent.getStringExtra("id")!!
        Log.d("Keynya", id)
        return id
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            reloadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun openAddPage() {
    }

    override fun setData(list: List<Store>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun showErrorMessage(errorCode: Int, errorMessage: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        // Three codes leave this screen for the login, maintenance or update pages. Any other code
        // only shows the message, and a null message shows nothing.
        if (errorCode == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (errorCode == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (errorCode == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            errorMessage?.let {
                toast(this, this, errorMessage)
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        message?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        // A success always ends in a full reload, which turns on again the spinner that was just
        // stopped.
        reloadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity and still passes the item to super.
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends this screen's "feature" extra along with the store's name and id. A RESULT_OK from
     * MainStoreActivity returns through onActivityResult as a reload.
     */
    override fun onOrderStore(data: Store) {
        val feature = intent.getStringExtra("feature")
        val title = data.name_store
        val id = data.id_store

        OrderActivity.data

        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        intent.putExtra("feature", feature)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

}
