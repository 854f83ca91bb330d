/*
 * Shows a refreshable list of network entries for the key in the launching intent, and opens this
 * same screen for a tapped entry to go one level deeper. The presenter loads data: reloadData
 * empties the adapter and requests a load, and setData fills it and stops the spinner. A success
 * message, or a child screen returning RESULT_OK, reloads the list. Error codes send the user to
 * login, maintenance or update screens.
 */
package id.galtavan.android.feature.afiliate.subList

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
import id.galtavan.android.models.network.Network
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class NetworkSubListActivity : BaseActivity<NetworkSubListPresenter, NetworkSubListContract.View>(),
    NetworkSubListContract.View {
    /**
     * Created in renderView, so it exists only after startingUpActivity has run.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * onActivityResult never checks these request codes, so any child returning RESULT_OK causes a
     * reload.
     */
    private val CODE_OPEN_ADD = 1001
    private val CODE_OPEN_EDIT = 1002

    /**
     * Returns null when the intent has no "key" extra; openNetworkPage sets this extra to the
     * tapped entry's key.
     */
    override fun getKey(): String? {
        return intent.getStringExtra("key")
    }

    /**
     * Views and the adapter are wired before the presenter starts, because its results are
     * delivered through setData.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun setData(list: MutableList<Network>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    /**
     * Shows the spinner and empties the list before the request; setData or a message callback
     * turns the spinner off again.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadDatas()
    }

    /**
     * Every success ends in a full reload, whether or not a message is shown.
     */
    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        reloadData()
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Three codes leave this screen's normal flow; any other code only shows a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        }else if (code== RestException.CODE_MAINTENANCE){
            openMaintenanceActivity()
        }else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        }else {
            toast(this, msg)
        }
    }

    override fun createPresenter(): NetworkSubListPresenter {
        return NetworkSubListPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_list_network
    }

    private fun renderView(){
        // Resets the endless-scroll listener before reloading, so its state matches the emptied
        // list.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(manager){
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            // Refresh is enabled only when the top row is showing and the list has at least one
            // item; with zero items it stays off even at the top.
            override fun onFirstItemVisible(firstItemVisible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = firstItemVisible && adapter.itemCount > 0
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.setCallback(object : NetworkSubListAdapter.ItemClickCallback{
            override fun onClick(data: Network) {
                openNetworkPage(data)
            }
        })
    }

    /**
     * Runs from onResume, so the title and up arrow are applied again each time the screen comes
     * back to the foreground.
     */
    private fun setupToolbar(){
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.lbl_subnetwork_title)
            it.elevation= 0.0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK)
            reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * Starts another instance of this screen with the tapped entry and its key; a RESULT_OK on
     * return reloads this level.
     */
    override fun openNetworkPage(data: Network) {
        val subKey = data.key
        val intent = Intent(this, NetworkSubListActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("key", subKey)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    /**
     * Set up during construction, so renderView can attach it before any data arrives.
     */
    val adapter = NetworkSubListAdapter()
}
