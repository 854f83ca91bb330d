/*
 * Shows the news list for NewsListPresenter. initAction wires the list, the tap callback and pull
 * to refresh, then asks the presenter to load. Data comes back through setData or setNews, and
 * failures come back through showErrorMessage. Both of those turn the refresh spinner off.
 */
package id.galtavan.android.feature.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.feature.hotNews.list.NewsListAdapter
import id.galtavan.android.feature.hotNews.list.NewsListContract
import id.galtavan.android.feature.hotNews.list.NewsListPresenter
import id.galtavan.android.feature.hotNews.view.ViewNewsActivity
import id.galtavan.android.models.news.News
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast

/**
 * The main screen's News tab: the news list, pull to refresh, a tap opens the item.
 */
class NewsFragment : BaseFragment<NewsListPresenter, NewsListContract.View>(), NewsListContract.View {

    /**
     * Set in initAction. reloadData, setNews and showErrorMessage read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _view: View
    private val adapter = NewsListAdapter()

    companion object {
        // Gives the fragment an empty arguments bundle.
        @JvmStatic
        fun newInstance() = NewsFragment().apply { arguments = Bundle() }
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_hot_news, container, false)

    /**
     * The cast needs the fragment attached; with no activity yet it throws.
     */
    override fun createPresenter() = NewsListPresenter(activity as Context, this)

    /**
     * The adapter and listeners are set before presenter.onViewCreated, so the first results have
     * a list to land in.
     */
    override fun initAction(view: View) {
        _view = view
        view.findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        adapter.setCallback(object : NewsListAdapter.ItemClickCallback {
            override fun onClick(data: News) = openViewNewsPage(data)
        })
        view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { reloadData() }
        presenter?.onViewCreated()
    }

    override fun reloadData() {
        // The spinner is turned on here; only setNews or showErrorMessage turn it off again.
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadNews()
    }

    /**
     * Both contract methods feed the same path.
     */
    override fun setData(list: List<News>) = setNews(list)

    override fun setNews(list: List<News>) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun showSuccessMessage(s: String?) {
        s?.let { toast(it) }
    }

    override fun showErrorMessage(code: Int, message: String?) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Server codes are routed here. User not found restarts login, maintenance opens the
        // maintenance screen, and update opens the update screen. Any other code shows the message
        // as a toast, or nothing if the message is null.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(it) }
        }
    }

    override fun openViewNewsPage(data: News) {
        // The news item travels under the key "data".
        startActivity(Intent(activity, ViewNewsActivity::class.java).putExtra("data", data))
    }

    /**
     * The fragment's own teardown runs first, then the presenter's.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
