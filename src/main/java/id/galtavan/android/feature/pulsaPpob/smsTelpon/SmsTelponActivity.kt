/*
 * Shows a list of prepaid products for this screen, lets the user search or pull to refresh it,
 * and opens an order screen when a row is tapped. startingUpActivity wires the views, then hands
 * control to the presenter, which pushes results back through setData or reports problems through
 * showMessage and showErrorMessage. Both search and refresh clear the adapter before asking the
 * presenter for data, because setData only appends. Error codes for session loss, maintenance and
 * forced update each open their own screen instead of showing text.
 */
package id.galtavan.android.feature.pulsaPpob.smsTelpon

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

class SmsTelponActivity : BaseActivity<SmsTelponPresenter, SmsTelponContract.View>(), SmsTelponContract.View{
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    val adapter = SmsTelponListAdapter()
    var list2 = arrayListOf<PulsaPpob>()
    private val CODE_OPEN_EDIT = 102



    // renderView must run first: it assigns the lateinit scrollListener and attaches the adapter,
    // and the presenter's later view callbacks rely on both.
    override fun startingUpActivity(state: Bundle?) {
        renderView()

        presenter?.onViewCreated()
    }


    override fun createLayout(): Int {
        return R.layout.activity_pulsa
    }



    override fun createPresenter(): SmsTelponPresenter = SmsTelponPresenter(this, this)

    private fun renderView() {

        // The list is emptied and the loading dialog shown right away, so the list stays blank
        // until setData appends the results and hides the dialog.
        btn_click.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            val search = et_search.text.toString()
            presenter?.onSearch(search)
            adapter.clearAdapter()
        }
        sw_refresh.isRefreshing = false

        // resetState restarts the endless-scroll page tracking so it matches the list that
        // reloadData is about to clear.
        sw_refresh.setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter

        // scrollListener is assigned here, after the refresh listener above was set, but that
        // listener only reads it when a refresh actually fires.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                // Pull-to-refresh works only with the list at its top and non-empty; for example,
                // a search that returns nothing leaves itemCount at 0 and disables it.
                sw_refresh.isEnabled = isFirstItemVisible && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }

        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = object : SmsTelponListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) {
                openOrderPage(data)
            }
        }
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.lbl_smstelpon)
            it.elevation = 0f
        }
    }


    // The launching intent is passed back unchanged together with the given result code.
    override fun onClose(code: Int) {
        val intent = intent
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.onDestroy()
    }

    // Returns super's result even after finishing, so other menu items are still handled normally.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // The toolbar is set up on every resume, so its title and up arrow are applied again when
    // returning from the order screen.
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    // The tapped item goes in the "data" extra, and the screen is started for a result with
    // request code 102.
    override fun openOrderPage(data: PulsaPpob) {
        var intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    // Clearing before loading makes the appending setData replace the old rows instead of
    // duplicating them.
    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    // Also stops the refresh spinner that reloadData started.
    override fun setData(list: MutableList<PulsaPpob>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    // A null message in the fallback branch shows nothing.
    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let {
                toast(this, this,it)
            }
        }
    }

    // Routes codes the same way as showErrorMessage, but also stops the refresh spinner.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let {
                toast(this, this,it)
            }
        }
    }

    // Lets the presenter read the current search text directly from the field.
    override fun getValue(): String {
        return et_search.text.toString()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }


}
