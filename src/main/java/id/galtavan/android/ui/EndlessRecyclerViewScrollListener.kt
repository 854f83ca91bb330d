package id.galtavan.android.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener of the lists: asks for the next page when the last rows come into view, and
 * says whether the first row is visible (the screens enable pull-to-refresh only then).
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotal = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    abstract fun onFirstItemVisible(visible: Boolean)

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        onFirstItemVisible(layoutManager.findFirstCompletelyVisibleItemPosition() <= 0)
        val total = layoutManager.itemCount
        if (total < previousTotal) resetState()
        if (loading && total > previousTotal) {
            loading = false
            previousTotal = total
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= total) {
            currentPage++
            loading = true
            onLoadMore(currentPage, total, view)
        }
    }

    /** Starts again from the first page (after a refresh). */
    fun resetState() {
        currentPage = 0
        previousTotal = 0
        loading = true
    }
}
