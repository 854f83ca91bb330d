/*
 * Shows a list of cities and lets the user pick one, with swipe-to-refresh and a toolbar search
 * field. The chosen City goes back to the caller as the "data" extra with RESULT_OK, and back or
 * the home arrow returns RESULT_CANCELED. startingUpActivity sets up the list, the refresh gesture
 * and the click callback before it asks the presenter for the first load, so results always reach
 * a ready adapter. Each reload or search clears the adapter first, and setData then appends the
 * response, so every new request starts from an empty list. Error codes send the user to the
 * login, maintenance or update screens, and any other error is shown as a toast.
 */
package id.galtavan.android.feature.choose.city

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.city.City
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

import kotlinx.android.synthetic.main.activity_choose_customer.*

class ChooseCityActivity : BaseActivity<ChooseCityPresenter, ChooseCityContract.View>(), ChooseCityContract.View {
    // This is assigned in renderView, which runs before any refresh gesture can use it.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = ChooseCityAdapter()

    override fun createLayout(): Int = R.layout.activity_choose_customer

    override fun createPresenter(): ChooseCityPresenter = ChooseCityPresenter(this, this)

    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        getPresenter()?.onViewCreated()
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener {
            // Resets the scroll listener's state to match the list that reloadData is about to
            // clear.
            scrollListener.resetState()
            reloadData()
        }

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = linearLayoutManager
        rv_list.adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            override fun onFirstItemVisible(isFirstVisible: Boolean) {
                // The refresh gesture is allowed only while the first item is visible and the list
                // has items. With 0 items, or when scrolled down the list, a pull does not start a
                // refresh.
                sw_refresh.isEnabled = isFirstVisible && adapter.itemCount > 0
            }
        }
        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = object : ChooseCityAdapter.ItemClickCallback {
            override fun onClick(data: City) {
                onSelected(data)
            }
        }
    }

    // Appends to the adapter rather than replacing its items, so callers clear the adapter before
    // they request new data.
    override fun setData(list: List<City>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun showSuccessMessage(msg: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (msg != null) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // After a success message, the whole list is fetched again.
        reloadData()
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Login, maintenance and update codes open their own screens, and every other code shows
        // msg as a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, this, msg)
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true);
            setDisplayShowHomeEnabled(true);
            title = "Select City"
            elevation = 0f
        }
    }

    override fun onBackPressed() {
        // Setting RESULT_CANCELED lets the caller tell that no city was chosen.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)

        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.queryHint = getString(R.string.lbl_search_supplier)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the default handling, because the list already
                // follows every text change.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke empties the list and starts a new request. The presenter
                // restarts the interactor first, so pending requests from earlier keystrokes are
                // dropped.
                adapter.clearAdapter()
                sw_refresh.isRefreshing = true
                getPresenter()?.search(newText)
                return false
            }

        })
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and up arrow are set again each time the activity
        // returns to the foreground.
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes teardown on to the presenter, which passes it to the interactor's pending
        // requests.
        getPresenter()?.onDestroy()
    }

    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        getPresenter()?.loadData()
    }

    override fun onSelected(data: City) {
        // Reuses the launching intent as the result, so any extras it arrived with go back
        // together with "data".
        val intent = intent
        intent.putExtra("data", data)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow takes the same cancel path as the back button.
            android.R.id.home -> onBackPressed()

        }
        return super.onOptionsItemSelected(item)
    }
}
