/*
 * Bundles what the list adapter needs for one item class: its holder class, its layout (which also
 * serves as its view type), holder factory, id function, binder and identity comparator.
 */
package com.gartanex.gartanex.ui.common.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseAdapterItem<I, H : RecyclerView.ViewHolder>(
    val itemClass: Class<I>,
    val holderType: Class<H>,
    val layout: Int,
    val holderCreator: (view: View) -> H,
    val idCreator: (item: I) -> Long,
    val holderBinder: (holder: H, item: I) -> Unit,
    val itemsComparator: (oldItem: I, newItem: I) -> Boolean,
    val shouldCompareContent: Boolean = true
)
