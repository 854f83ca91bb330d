/*
 * Shows the user's verification records as a vertical list, with pull-to-refresh and an add
 * button. startingUpActivity sets up the views and then asks VerifyListPresenter to load. The
 * presenter answers through setProducts on success or showErrorMessage on failure. reloadData
 * clears the list and requests it again, and both the refresh gesture and an OK result from
 * VerifyCarActivity lead there. onDestroy is forwarded to the presenter so pending requests are
 * released.
 */
package id.galtavan.android.feature.verify.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.verify.add.VerifyCarActivity
import id.galtavan.android.models.verify.Verify
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

import kotlinx.android.synthetic.main.activity_list_verify.*

class VerifyListActivity : BaseActivity<VerifyListPresenter, VerifyListContract.View>(), VerifyListContract.View {

    // Request codes passed to startActivityForResult and matched in onActivityResult to tell which
    // screen returned.
    private val CODE_OPEN_ADD = 1001
    private val CODE_OPEN_EDIT = 1002

    val adapter = VerifyListAdapter()
    // Assigned in renderView; onRefresh uses it, so a refresh must not fire before renderView has
    // run.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    // Last list delivered by setProducts, kept so setList can fill the adapter again without a new
    // request.
    var list2 = ArrayList<Verify>()

    override fun createLayout(): Int {
        return R.layout.activity_list_verify
    }

    override fun createPresenter(): VerifyListPresenter {
        return VerifyListPresenter(this, this)
    }

    // Views and listeners are set up first so the refresh indicator and adapter exist when loaded
    // data comes back.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView(){
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener { onRefresh() }
        val linearLM = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rv_list.layoutManager = linearLM
        rv_list.adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLM) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
            override fun onFirstItemVisible(visible: Boolean) {
                // Pull-to-refresh is allowed only while the top row is visible and the list has
                // items; with zero items it stays disabled.
                sw_refresh.isEnabled = visible && (adapter.itemCount > 0)
            }
        }
        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = object : VerifyListAdapter.ItemClickCallback{

        }

        btn_add.setOnClickListener { onAddClick() }
    }

    private fun setupToolbar(){
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_verify)
            elevation = 0f
        }
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home (up) arrow closes the screen; the item is still passed to the superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    //region Data Handling
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode){
            CODE_OPEN_ADD -> {
                // An OK result with no intent, or with an intent that has no "data" extra,
                // triggers a full reload.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if ((data.getSerializableExtra("data")) == null){
                            reloadData()
                        }else{
                            val obj: Verify = data.getSerializableExtra("data") as Verify
                        }
                    }else reloadData()
                }
            }
            // An OK result from the edit request code also reloads the list.
            CODE_OPEN_ADD, CODE_OPEN_EDIT -> { if (resultCode == Activity.RESULT_OK) reloadData() }
        }
    }

    override fun setProducts(list: List<Verify>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // The adapter is expected to be empty here, since reloadData clears it before requesting,
        // so appending yields just the new list.
        list2 = list as ArrayList<Verify>
        adapter.setItems(list)
    }

    fun setList(){
        adapter.clearAdapter()
        adapter.setItems(list2)
        adapter.notifyDataSetChanged()
    }

    fun hideLoading(){
        hideLoadingDialog()
    }

    // Shows the spinner and empties the adapter before the request; setProducts or
    // showErrorMessage later stops the spinner.
    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadProducts()
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        // A success message leads straight into a reload, which turns the spinner back on.
        reloadData()
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        // Session, maintenance and forced-update codes switch to their own screens; any other
        // code, such as 999 from the interactor, only shows msg as a toast.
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
            else -> {
                toast(this, msg)
            }
        }
    }
    //endregion

    //region Action
    private fun onRefresh(){
        scrollListener.resetState()
        reloadData()
    }

    private fun onAddClick() {
        openAddPage()
    }

    override fun openAddPage() {
        val intent = Intent(this, VerifyCarActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    //endregion
}
