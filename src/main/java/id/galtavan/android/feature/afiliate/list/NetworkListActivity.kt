/*
 * Shows a searchable, pull-to-refresh list of Network items and leaves all loading to
 * NetworkListPresenter. The presenter answers through setData, showErrorMessage or
 * showSuccessMessage, and each of these stops the refresh spinner. Several things start a load:
 * startup through onViewCreated, pull-to-refresh, a child screen returning RESULT_OK, a success
 * message, and typing in the search box. Each of these clears the adapter and shows the spinner
 * before the request goes out. Tapping a row opens NetworkSubListActivity for a result, so a
 * change made there reloads this list when the user comes back.
 */
package id.galtavan.android.feature.afiliate.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.afiliate.subList.NetworkSubListActivity
import id.galtavan.android.models.network.Network
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class NetworkListActivity : BaseActivity<NetworkListPresenter, NetworkListContract.View>(), NetworkListContract.View {

    val adapter = NetworkListAdapter()
    private lateinit var scrollListener : EndlessRecyclerViewScrollListener
    /**
     * Request code for the sub-list screen. onActivityResult never checks it, so any child that
     * returns RESULT_OK reloads the list.
     */
    private val CODE_OPEN_EDIT = 1002

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen leaves the current rows untouched. Only RESULT_OK triggers a
        // new load.
        if (resultCode == Activity.RESULT_OK)
            reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun setData(list: List<Network>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun showErrorMessage(errorCode: Int, msg: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Codes for a missing user, maintenance and a required update open their own screens
        // instead of a toast. Every other code only toasts msg, including the 999 the interactor
        // reports for failures that are not RestException.
        when(errorCode) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                toast(this, msg)
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        message?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // A success always reloads the list so it shows the change. With a null message, the
        // reload happens without a toast.
        reloadData()
    }

    override fun createLayout(): Int = R.layout.activity_list_network

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView sets up the RecyclerView, adapter and scrollListener before the presenter is
        // told the view exists. This way the first result, and any pull-to-refresh, finds them
        // ready.
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): NetworkListPresenter = NetworkListPresenter(this, this)

    private fun renderView() {
        // Pull-to-refresh restarts paging before reloading the list
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(visible: Boolean) {
                // This runs each time the listener reports the first row's visibility. It enables
                // pull-to-refresh only when the top row shows and the adapter has items. For
                // example, an empty adapter keeps refresh disabled even at the top.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = visible && adapter.itemCount > 0
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)
        adapter.setCallback(object : NetworkListAdapter.ItemClickCallback {
            override fun onClick(data: Network) {
                openNetworkPage(data)
            }
        })
    }

    override fun openNetworkPage(data: Network) {
        val keys = data.key
        val intent = Intent(this, NetworkSubListActivity::class.java)
        // The whole Network goes under the extra "data", and its key also goes separately under
        // "key".
        intent.putExtra("data", data)
        intent.putExtra("key", keys)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        // Old rows are removed first, so the list stays empty under the spinner until setData
        // delivers the new items.
        adapter.clearAdapter()
        presenter?.loadData()
    }

    private fun setupToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_network_title)
            elevation = 0f
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.run {
            queryHint = getString(R.string.lbl_search_network)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextChange(newText: String): Boolean {
                    // Every text change, including clearing the box, empties the list and starts a
                    // presenter search. Returning false leaves the SearchView's default handling
                    // in place.
                    adapter.clearAdapter()
                    this@NetworkListActivity.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
                    presenter?.search(newText)
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Home finishes the activity, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar title, up button and flat elevation are applied again on every resume, not
        // only once at creation.
        setupToolbar()
    }
}
