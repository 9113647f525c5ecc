/*
 * Shows a fixed list of colours as swatches and marks the selected one. Each call to
 * setSelectedColor rebuilds every item with its selected flag. The item's colour also serves as
 * its id and as the basis of its sameness check.
 */
package com.gartanex.gartanex.ui.add_edit_exercise.adapter.colors

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterItem
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterWrapper

/** A row of colour swatches; the chosen one is marked, a tap goes to [listener]. */
class ColorPickerAdapter(private val colors: List<Int>) : BaseAdapterWrapper() {
    var listener: Listener? = null

    init {
        initAdapter(listOf(
            BaseAdapterItem(ColorItem::class.java, ColorHolder::class.java, R.layout.item_color_swatch,
                { ColorHolder(it) }, { it.color.toLong() }, { holder, item -> bind(holder, item) },
                { a, b -> a.color == b.color })
        ))
        // Fills the row at once; only a swatch whose colour value is 0 comes out marked.
        setSelectedColor(0)
    }

    fun setSelectedColor(color: Int) {
        // For colours [red, blue] with blue selected, this submits (red, false) and (blue, true).
        submitList(colors.map { ColorItem(it, it == color) })
    }

    private fun bind(holder: ColorHolder, item: ColorItem) {
        holder.itemView.setBackgroundColor(item.color)
        // Unselected swatches are dimmed to 35% opacity, and the selected one is drawn fully
        // opaque.
        holder.itemView.alpha = if (item.selected) 1f else 0.35f
        holder.itemView.isSelected = item.selected
        holder.itemView.setOnClickListener { listener?.onItemClicked(item.color) }
    }

    data class ColorItem(val color: Int, val selected: Boolean)

    class ColorHolder(view: View) : RecyclerView.ViewHolder(view)

    interface Listener {
        fun onItemClicked(color: Int)
    }
}
