/*
 * Applies the given Shimmer to a RecyclerView item; the item's root must be a ShimmerFrameLayout,
 * or construction throws ClassCastException.
 */
package com.gartanex.gartanex.ui.common.adapter.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

open class ShimmerHolder(itemView: View, shimmer: Shimmer) :
    RecyclerView.ViewHolder(itemView) {

    init {
        (itemView as ShimmerFrameLayout).let {
            it.setShimmer(shimmer)
        }
    }
}
