/*
 * Shows a fixed list of colour ints as round swatches built in code, and rings the one equal to
 * the selected colour in black. A tap stores that colour as selected, redraws every row so the
 * ring moves, then tells the listener. Callers can also preset the ring through setSelectedColor.
 */
package com.gartanex.gartanex.ui.exercise.adapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row of colour swatches; the chosen one has a frame. */
class ColorPickerAdapter(private val colors: List<Int>) : RecyclerView.Adapter<ColorPickerAdapter.Holder>() {
    interface OnColorPickedListener {
        fun onColorPicked(color: Int)
    }

    var listener: OnColorPickedListener? = null

    /**
     * Starts at 0, so a swatch whose colour int is 0 shows the ring before anything is picked.
     */
    private var selectedColor = 0

    fun setSelectedColor(color: Int) {
        selectedColor = color
        // All rows are redrawn because both the old and the new ringed swatch change, and neither
        // position is tracked.
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * 40 dp in pixels; for example, density 2.0 gives 80 px.
         */
        val size = (40 * parent.resources.displayMetrics.density).toInt()
        return Holder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun getItemCount() = colors.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val color = colors[position]
        holder.itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // The ring is 3 dp wide. It goes on every swatch whose int equals selectedColor
            // exactly, so a colour listed twice gets two rings.
            if (color == selectedColor) setStroke((3 * holder.itemView.resources.displayMetrics.density).toInt(), Color.BLACK)
        }
        holder.itemView.setOnClickListener {
            setSelectedColor(color)
            listener?.onColorPicked(color)
        }
    }
}
