/*
 * Gives every cell half the spacing on each side, so two neighbours add up to the full gap, while
 * the grid's outer edge gets only half. With 16 that is 8 per side; with 15, integer division
 * gives 7.
 */
package id.galtavan.android.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing around the cells of a grid.
 */
class GridItemOffsetDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2)
    }
}
