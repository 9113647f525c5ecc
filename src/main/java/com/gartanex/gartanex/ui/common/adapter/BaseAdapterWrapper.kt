/*
 * Holds a BaseListAdapter and forwards count, refresh, stable-id and list-submission calls to it;
 * initAdapter must run first, because every other member reads the lateinit adapter.
 */
package com.gartanex.gartanex.ui.common.adapter

import androidx.recyclerview.widget.RecyclerView

open class BaseAdapterWrapper {
    lateinit var adapter: BaseListAdapter

    val currentList: MutableList<Any>
        get() = adapter.currentList

    fun initAdapter(adapterItems: List<Any>) {
        // Elements are not checked here, so a wrong element fails with a cast error when the
        // descriptors are read during construction.
        @Suppress("UNCHECKED_CAST")
        val items = adapterItems as List<BaseAdapterItem<Any, RecyclerView.ViewHolder>>
        val diffCallback = BaseListAdapter.BaseDiffCallback(items)
        adapter = BaseListAdapter(items, diffCallback)
    }

    fun itemCount() = adapter.itemCount

    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    fun setHasStableIds(hasId: Boolean) {
        adapter.setHasStableIds(hasId)
    }

    fun submitList(list: List<Any>) {
        adapter.submitList(list)
    }
}
