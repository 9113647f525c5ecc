/*
 * Adds equal gaps around grid cells and between them by splitting each gap across neighbouring
 * columns.
 */
package com.gartanex.gartanex.ui.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even spacing of [spacing] px around the items of a grid of [spanCount] columns. */
class GridSpacingDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // With spacing 12 and 3 columns, left/right are 12/4, 8/8 and 4/12 for columns 0, 1 and 2.
        // Each inner gap then sums to 12, matching the outer edges.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first row gets a top gap; every row gets one below, so rows end up spacing
        // apart.
        if (position < spanCount) outRect.top = spacing
        outRect.bottom = spacing
    }
}
