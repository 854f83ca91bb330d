/*
 * Shows a searchable list of stores for one feature, filled by search results from the presenter.
 * Typing in the toolbar SearchView calls presenter.loadData, and the presenter answers through
 * setData or showErrorMessage. startingUpActivity sets up the views with renderView and then calls
 * presenter.onViewCreated, while the menu and its search listener are built separately in
 * onCreateOptionsMenu. All paths share the adapter contents and the swipe-refresh spinner: each
 * one clears the adapter and then turns the spinner on or off. Tapping a store opens
 * MainStoreActivity for a result, and an OK result reloads the list through reloadData.
 */
package id.galtavan.android.feature.food.search.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import kotlinx.android.synthetic.main.activity_list_store_food.*

class ListActivity : BaseActivity<ListPresenter, ListContract.View>(), ListContract.View {

    // Assigned in renderView, and the refresh listener reads it, so renderView must run before the
    // first pull-to-refresh.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    // The one adapter instance, shared by the RecyclerView, the search listener and every
    // presenter callback.
    val adapter = ListAdapter()

    // Request code for MainStoreActivity, but onActivityResult never checks it, so any OK result
    // triggers reloadData.
    private val CODE_OPEN_ADD = 101
    // The last text sent as a search, asked again by reloadData.
    private var query = ""

    private fun renderView() {
        sw_refresh.setOnRefreshListener {
            // Resets the endless-scroll counters before the list is cleared, so paging state
            // starts over with the empty list.
            scrollListener.resetState()
            reloadData()
        }

        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = linearLayoutManager

        rv_list.adapter = this.adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            override fun onFirstItemVisible(firstItemVisible: Boolean) {
                // Pull-to-refresh is allowed only when the top row is visible and the list has
                // rows. For example, after a three-letter query empties the list, itemCount is 0
                // and the gesture stays disabled.
                sw_refresh.isEnabled = firstItemVisible && adapter.itemCount > 0
            }

        }
        rv_list.addOnScrollListener(scrollListener)

        // Row taps go through onOrderStore, the same method the View contract exposes.
        adapter.callback = object : ListAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }
    }

    private fun setupToolbar() {
        val toolbarTitle = intent.getStringExtra("title")

        supportActionBar?.apply {
            // show back button on toolbar
            // pressing it finishes this activity (see onOptionsItemSelected)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Passing null restores the theme's default up indicator.
            setHomeAsUpIndicator(null)

            title = toolbarTitle
            elevation = 0f
        }
    }

    override fun getFeature(): String {
        // Precondition: the launching intent must carry a "feature" string, or the !! throws. The
        // presenter reads this on every search.
        val data = intent.getStringExtra("feature")!!
        Log.d("feature", data)
        return data
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK reloads the list; a cancelled result leaves the current results in place.
        if (resultCode == Activity.RESULT_OK) {
            reloadData()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)
        val searchItem = menu.findItem(R.id.action_search)

        var searchView: SearchView? = null

        // The cast requires the action_search item in menu_search_one to declare an AppCompat
        // SearchView as its action view.
        searchView = searchItem.actionView as SearchView
        searchView.isIconified = true
        searchView.isFocusable = true
        // Setting iconified to false right after true opens the field expanded.
        // requestFocusFromTouch then gives it focus, so typing can start without tapping the icon.
        searchView.isIconified = false
        searchView.requestFocusFromTouch()

        // The hint comes from the "search" extra, and a missing extra leaves no hint.
        searchView.queryHint = intent.getStringExtra("search")

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Queries shorter than four characters never reach the server; they only empty the
                // list and stop the spinner. For example, "piz" clears the list, while "pizz"
                // calls loadData("pizz"), and every further keystroke sends another request.
                if (newText.length >= 4) {
                    adapter.clearAdapter()
                    sw_refresh.isRefreshing = true
                    query = newText
                    presenter?.loadData(newText)
                } else {
                    adapter.clearAdapter()
                    sw_refresh.isRefreshing = false
                }

                return false
            }
        })

        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Passes teardown to the presenter, which forwards it to the interactor.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Home finishes the activity but is still passed to super, and super's result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onOrderStore(data: Store) {
        // Read before the local intent below is declared, because that local shadows the
        // activity's own intent.
        val feature: String?
        feature = intent.getStringExtra("feature")
        val title = data.name_store
        val idResto = data.id_store
        val paket = OrderActivity.data
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", idResto)
        intent.putExtra("feature", feature)

        // The returned result comes back through onActivityResult.
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not once, so the toolbar is set up again after returning from
        // MainStoreActivity.
        setupToolbar()
    }

    override fun openWebviewPage(
    title: String,
    url: String
    ) {
        val intent = Intent(this,
                WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun reloadData() {
        // The last search is asked again; the spinner stays on until setData or showErrorMessage
        // turns it off.
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData(query)
    }

    override fun setData(
    list: MutableList<Store>
    ) {
        hideLoadingDialog()

        // Clearing before setItems makes each response replace the list instead of adding to it,
        // so insertion always starts at position 0.
        adapter.clearAdapter()
        sw_refresh.isRefreshing = false

        adapter.setItems(list)
    }

    override fun showErrorMessage(
    code: Int,
    message: String?
    ) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        // Auth, maintenance and update codes leave this screen for their own flows. Any other code
        // only shows a toast, and a null message shows nothing.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            if (message != null) {
                toast(this, message)
            }
        }
    }

    override fun showSuccessMessage(
    message: String?
    ) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        message?.let {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        // After a success message, the list is reloaded through reloadData.
        reloadData()
    }

    override fun openAddPage() {

    }

    override fun startingUpActivity(
    key: Bundle?
    ) {
        // Views are set up before the presenter reads the user's package.
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter() = ListPresenter(this, this)

    override fun createLayout(): Int {
        // Android requires requestWindowFeature before setContentView, so this must run before the
        // returned layout is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        return R.layout.activity_list_store_food
    }
}
