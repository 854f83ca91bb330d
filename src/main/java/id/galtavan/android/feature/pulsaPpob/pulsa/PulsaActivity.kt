/*
 * Shows a searchable list of pulsa products and opens an order screen when one is tapped. Startup
 * wires the views first and then asks the presenter to load. The presenter reports back through
 * setData, showMessage or showErrorMessage. The search button, pull-to-refresh and reloadData all
 * clear the shared adapter before new items arrive. The swipe-refresh spinner is switched on in
 * reloadData and off again when data or a message comes back.
 */
package id.galtavan.android.feature.pulsaPpob.pulsa

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.pulsaPpob.order.OrderActivity
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class PulsaActivity : BaseActivity<PulsaPresenter, PulsaContract.View>(), PulsaContract.View {

    /**
     * The item-click callback and the scroll listener both read this adapter, so it must be the
     * instance attached to rv_list.
     */
    val adapter = PulsaListAdapter()
    var list2: ArrayList<PulsaPpob> = arrayListOf()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * This request code is sent with startActivityForResult when OrderActivity is opened.
     */
    private val CODE_OPEN_EDIT = 102


    /**
     * renderView runs before onViewCreated, so the adapter and listeners are attached before the
     * presenter can deliver any data.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }
    private fun renderView() {
        findViewById<ImageView>(R.id.btn_click).setOnClickListener {
            onSearchClick(this, it)
        }
        // The spinner starts hidden. reloadData shows it, and setData or showMessage hides it
        // again.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            resetScrollAndReload(this)
        }
        val layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // onFirstItemVisible turns pull-to-refresh on only when the first item is visible and the
        // adapter has at least one item.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(itemVisible: Boolean) {
                // Pull-to-refresh only while the list is scrolled to its top and not empty
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = itemVisible && adapter.itemCount > 0
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.setCallback(object : PulsaListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) {
                openOrderPage(data)
            }
        })

    }

    /**
     * The loading dialog shown here is dismissed by setData, showMessage or showErrorMessage. The
     * query text is read the same way as in getValue.
     */
    private fun onSearchClick(activity: PulsaActivity, view: View) {
        activity.hideKeyboard()
        activity.showLoadingDialog()
        val search = activity.findViewById<EditText>(R.id.et_search).text.toString()
        activity.presenter?.onSearch(search)
        activity.adapter.clearAdapter()
    }

    /**
     * Resetting the listener first lets its page tracking start over for the freshly loaded list.
     */
    private fun resetScrollAndReload(activity: PulsaActivity) {
        activity.scrollListener.resetState()
        activity.reloadData()
    }

    /**
     * Tapping the toolbar's up arrow finishes the screen. The item is still passed to super, which
     * decides the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Setting up the toolbar in onResume means it is applied again each time the screen comes
     * back, for example after returning from OrderActivity.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.lbl_pulsa)
            it.elevation = 0f

        }
    }

    override fun openOrderPage(data: PulsaPpob) {
        val intent = Intent(this, OrderActivity::class.java)
        // The order screen receives the tapped item under the key "data". This putExtra overload
        // only accepts a Parcelable or Serializable value.
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        // Clearing before the load makes the incoming result replace the old rows instead of being
        // appended to them.
        adapter.clearAdapter()
        presenter?.loadData()
    }
    /**
     * Both the loading dialog and the refresh spinner are dismissed here, since either a search or
     * a reload may have led to this call.
     */
    override fun setData(data: List<PulsaPpob>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(data)
    }

    override fun onClose(resultCode: Int) {
        // The intent this activity was started with is handed back as the result data.
        setResult(resultCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * Returns the raw search text, as onSearchClick reads it.
     */
    override fun getValue(): String {
        return findViewById<EditText>(R.id.et_search).text.toString()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    /**
     * Session, maintenance and update codes each open their own screen. Any other code shows a
     * toast, but only when a message is present. Unlike showMessage, this does not stop the
     * refresh spinner.
     */
    override fun showErrorMessage(responseCode: Int, message: String?) {
        hideLoadingDialog()
        when (responseCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                message?.let { it1 -> toast(this, it1) }
            }
        }
    }

    override fun showMessage(responseCode: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        when (responseCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                message?.let { it1 -> toast(this, it1) }
            }
        }
    }

    override fun createPresenter(): PulsaPresenter? {
        return PulsaPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_pulsa
    }
}
