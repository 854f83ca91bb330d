/*
 * Shows a list of colors loaded by the presenter and hands the one the user taps back to the
 * calling activity under the "data" extra with RESULT_OK. On start the view is wired first, then
 * presenter.onViewCreated runs, and the presenter answers through setData, showErrorMessage or
 * showSuccessMessage. reloadData clears the list and asks the presenter again. A pull-to-refresh
 * or a success message triggers it. Each presenter callback turns off the refresh spinner and
 * hides the loading dialog.
 */
package id.galtavan.android.feature.choose.color

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.color.Color
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class ChooseColorActivity : BaseActivity<ChooseColorPresenter, ChooseColorContract.View>(), ChooseColorContract.View {

    val adapter : ChooseColorAdapter = ChooseColorAdapter()
    private lateinit var scrollListener : EndlessRecyclerViewScrollListener

    override fun createLayout(): Int {
        return R.layout.activity_choose_color
    }

    override fun startingUpActivity(state: Bundle?) {
        // renderView must run before the presenter starts, since presenter callbacks fill the
        // adapter and spinner that it sets up.
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): ChooseColorPresenter {
        return ChooseColorPresenter(this, this)
    }

    private fun renderView(){
        // The listener body runs only on a pull, after scrollListener is assigned below, so the
        // lateinit field is already set by then.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // Resetting the endless-scroll state alongside the reload lets paging counts start
            // again from an empty list.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        // Only onFirstItemVisible has an effect here; it toggles whether the swipe gesture is
        // enabled.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            // Pull-to-refresh is only allowed at the top of a non-empty list
            override fun onFirstItemVisible(isVisible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = isVisible && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        // A row tap goes through the adapter callback to onSelected, which ends the screen.
        adapter.callback = object : ChooseColorAdapter.ItemClickCallback{
            override fun onClick(data: Color) {
                onSelected(data)
            }
        }
    }

    override fun showErrorMessage(errorCode: Int, errorMessage: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Three server codes leave this screen for the login, maintenance or update flows; any
        // other code shows the message as a toast, or nothing when it is null.
        when(errorCode){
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
                errorMessage?.let {
                    toast(this, it)
                }
            }
        }
    }

    override fun showSuccessMessage(successMessage: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        successMessage?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // A success message also starts a fresh load, so the list reflects the change just made.
        reloadData()
    }

    override fun reloadData() {
        // The spinner stays on until setData or showErrorMessage turns it off.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        // Clearing first matters because setItems appends rather than replaces; without it every
        // reload would duplicate the rows.
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun setData(data: List<Color>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    private fun setupToolbar() {
        // This runs from onResume, so the toolbar setup is applied again each time the screen
        // comes back to the foreground.
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (supportActionBar != null) supportActionBar!!.setDisplayShowHomeEnabled(true)
        if (supportActionBar != null) supportActionBar!!.title = getString(R.string.chose_color)
        if (supportActionBar != null) supportActionBar!!.elevation = 0f
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button closes the screen without setting a result, so the caller gets the
            // default RESULT_CANCELED.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onSelected(color: Color) {
        // The chosen Color goes back on the same intent that launched this activity, under the key
        // "data".
        intent.putExtra("data",color)
        setResult(RESULT_OK,intent)
        finish()
    }
}
