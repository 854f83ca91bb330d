/*
 * Shows a list of news items in a RecyclerView with swipe-to-refresh. NewsListPresenter loads the
 * data and calls back into setData or setNews on success, or showErrorMessage on failure. Tapping
 * an item opens ViewNewsActivity for a result, and a RESULT_OK result reloads the list. The
 * adapter, list2 and scrollListener are state shared by these callbacks, and renderView must run
 * before any refresh so that scrollListener is set.
 */
package id.galtavan.android.feature.hotNews.list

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
import id.galtavan.android.feature.hotNews.view.ViewNewsActivity
import id.galtavan.android.models.news.News
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast

class NewsListActivity : BaseActivity<NewsListPresenter, NewsListContract.View>(), NewsListContract.View {

    /**
     * Assigned in renderView; the refresh listener reads it only when the gesture fires, which
     * happens after that assignment.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = NewsListAdapter()
    /**
     * Keeps the last list received in setNews so that setList can repopulate the adapter without a
     * new load.
     */
    var list2 : ArrayList<News> = ArrayList()

    /**
     * Passed to startActivityForResult; onActivityResult does not compare against it.
     */
    private val CODE_OPEN_EDIT = 102

    override fun createPresenter(): NewsListPresenter {
        return NewsListPresenter(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.onDestroy()
    }

    /**
     * Shows the spinner and empties the adapter, then asks the presenter to load. The spinner
     * stops when the presenter calls setData, setNews or an error callback.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadNews()
    }

    override fun createLayout(): Int {
        return R.layout.activity_hot_news
    }

    override fun setData(list: List<News>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        this.adapter.setItems(list)
    }

    /**
     * Ends in reloadData, so every success message also refreshes the list from the presenter.
     */
    override fun showSuccessMessage(s: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        s?.let {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
        }
        reloadData()
    }

    /**
     * The user-not-found, maintenance and update-app codes each open their own screen and show no
     * text; any other code shows the message as a toast only when it is non-null.
     */
    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        }
        else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        }
        else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        }
        else{
            message?.let {
                toast(this, this, message)
            }
        }
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    /**
     * The views and listeners are wired first so the presenter's first results have an adapter to
     * fill.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        //SwipeRefresh
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            this.scrollListener.resetState()
            reloadData()
        }

        // Prepare RecyclerView
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = this.adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            // Left empty, so scrolling to the end loads nothing more; the whole list comes from a
            // single loadNews call.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(visible: Boolean) {
                // Pull-to-refresh stays enabled only while the top item is visible and the list is
                // non-empty; with zero items it stays off even at the top.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = visible && adapter.itemCount > 0
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        this.adapter.setCallback(object : NewsListAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Closes the screen but still passes the item to super, whose return value is used.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and up button are reapplied after returning from the
        // detail screen.
        setupToolbar()
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.tab_news)
            it.elevation = 0f
        }
    }

    override fun openViewNewsPage(data: News) {
        val intent = Intent(this, ViewNewsActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads the list, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            reloadData()
        }
    }

    override fun setNews(list: List<News>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // The cast requires the presenter to pass an ArrayList; any other List implementation
        // throws ClassCastException here.
        this.list2 = list as ArrayList<News>
        adapter.setItems(list)
    }

    /**
     * Rebuilds the adapter from the cached list2 instead of calling the presenter.
     */
    fun setList()
    {

        adapter.clearAdapter()
        adapter.setItems(list2)
        adapter.notifyDataSetChanged()
    }

}
