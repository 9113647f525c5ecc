/*
 * A generic list of the platform's two-line rows. The caller's text function turns each item into
 * a title and a detail, and assigning items redraws everything. Side padding and a click handler
 * are optional constructor settings.
 */
package com.gartanex.gartanex.ui.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of two-line rows (title, detail), each one clickable when [onClick] is given. */
open class TwoLineAdapter<T>(
    private val text: (T) -> Pair<String, String>,
    private val itemPaddingPx: Int = -1,
    private val onClick: ((T) -> Unit)? = null
) : RecyclerView.Adapter<TwoLineAdapter.Holder>() {

    var items: List<T> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        /**
         * The default -1 keeps the layout's own side padding. Any value of 0 or more replaces left
         * and right, so 0 removes it. Top and bottom padding stay.
         */
        if (itemPaddingPx >= 0) view.setPadding(itemPaddingPx, view.paddingTop, itemPaddingPx, view.paddingBottom)
        return Holder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val (title, detail) = text(item)
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = title
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = detail
        // With no onClick, null is passed, which clears any listener a recycled row still had. The
        // click captures the item bound here.
        holder.itemView.setOnClickListener(onClick?.let { click -> View.OnClickListener { click(item) } })
    }
}
