/*
 * Turns BaseAdapterItem descriptions into lookup tables and answers RecyclerView's view-type,
 * holder-creation, binding and stable-id calls from them. An item's layout resource is also its
 * view type, so onCreateViewHolder inflates the view type directly. BaseDiffCallback builds its
 * own tables from the same descriptions and tells the inherited ListAdapter how to diff submitted
 * lists.
 */
package com.gartanex.gartanex.ui.common.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

open class BaseListAdapter(
    adapterItems: List<BaseAdapterItem<Any, RecyclerView.ViewHolder>>,
    diffCallback: DiffUtil.ItemCallback<Any>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Class keys are matched exactly, so a subclass of a registered item class counts as unknown.
     * A later descriptor for the same class replaces the earlier one.
     */
    private val itemClassToTypeMap: MutableMap<Any, Int> = mutableMapOf()
    private val itemClassToIdCreator: MutableMap<Any, (item: Any) -> Long> = mutableMapOf()
    /**
     * If two descriptors share a layout, only the last one's holder factory is kept.
     */
    private val viewTypeToHolderCreator: MutableMap<Int, (view: View) -> RecyclerView.ViewHolder> = mutableMapOf()
    private val holderClassToBinder: MutableMap<Any, (holder: RecyclerView.ViewHolder, item: Any) -> Unit> = mutableMapOf()

    init {
        adapterItems.forEach {
            itemClassToTypeMap[it.itemClass] = it.layout
            itemClassToIdCreator[it.itemClass] = it.idCreator
            viewTypeToHolderCreator[it.layout] = it.holderCreator
            holderClassToBinder[it.holderType] = it.holderBinder
        }
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // RecyclerView reads this when stable ids are enabled. An item of an unregistered class
        // throws here.
        return itemClassToIdCreator[item::class.java]?.invoke(item) ?: throw IllegalStateException("Unknown type: ${item.javaClass.simpleName}")
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (itemClassToTypeMap[item::class.java] != null) {
            itemClassToTypeMap[item::class.java]!!
        } else {
            throw IllegalArgumentException("Unknown type: ${item.javaClass.simpleName}")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The binder is chosen by the holder's exact class, so each holder factory must return
        // exactly its registered holderType.
        if (holderClassToBinder[holder::class.java] == null) {
            throw IllegalArgumentException("Invalid holder type")
        }

        holderClassToBinder[holder::class.java]!!(holder, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewTypeToHolderCreator[viewType] == null) {
            throw IllegalArgumentException("Invalid viewType")
        }
        // The view is inflated without being attached to the parent, as RecyclerView requires.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return viewTypeToHolderCreator[viewType]!!(view)
    }

    class BaseDiffCallback(
        adapterItems: List<BaseAdapterItem<Any, RecyclerView.ViewHolder>>
    ) : DiffUtil.ItemCallback<Any>() {
        private val itemsComparator: MutableMap<Any, (oldItem: Any, newItem: Any) -> Boolean> = mutableMapOf()
        private val shouldCompareContents: MutableMap<Any?, Boolean> = mutableMapOf()

        init {
            adapterItems.forEach {
                itemsComparator[it.itemClass] = it.itemsComparator
                if (it.shouldCompareContent) {
                    shouldCompareContents[it.itemClass] = true
                }
            }
        }

        /**
         * This uses the item's own equals, so data classes are compared field by field. A false
         * result makes ListAdapter rebind that row.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any) =
            // contents are compared only for item types registered with shouldCompareContent
            if (oldItem::class.java == newItem::class.java && shouldCompareContents.containsKey(oldItem::class.java)) {
                oldItem == newItem
            } else {
                true
            }

        override fun areItemsTheSame(oldItem: Any, newItem: Any) =
            if (oldItem::class == newItem::class) {
                // getValue throws for an unregistered class. Two items of a registered class match
                // only if its comparator says so, and items of different classes never match.
                itemsComparator.getValue(oldItem::class.java)(oldItem, newItem)
            } else {
                false
            }
    }
}
