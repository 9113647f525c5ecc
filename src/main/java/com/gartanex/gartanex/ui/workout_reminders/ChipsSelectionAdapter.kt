/*
 * Shows options as chips whose checked state always comes from selectedPositions, a list the
 * caller passes in and this adapter changes in place. A click edits that list, redraws every chip
 * from it, and then reports the same live list to the listener.
 */
package com.gartanex.gartanex.ui.workout_reminders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.google.android.material.chip.Chip

/** A row of choice chips, one per option; [selectedPositions] holds the chosen ones (one unless [multiSelect]). */
class ChipsSelectionAdapter(
    private val multiSelect: Boolean,
    private val options: List<String>,
    val selectedPositions: MutableList<Int>
) : RecyclerView.Adapter<ChipsSelectionAdapter.ChipHolder>() {

    /**
     * Single-select with no chip chosen at the start.
     */
    constructor(options: List<String>) : this(false, options, mutableListOf())

    private var listener: ChipsSelectionListener? = null

    fun setChipsSelectionListener(listener: ChipsSelectionListener) {
        this.listener = listener
    }

    override fun getItemCount() = options.size

    /**
     * The item layout's root has to be a Chip, because the cast fails otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reminder_chip, parent, false) as Chip)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        holder.chip.text = options[position]
        // The checked state is set again from the list on each bind, so whatever the chip toggles
        // on its own is replaced on the redraw that follows.
        holder.chip.isChecked = position in selectedPositions
        holder.chip.setOnClickListener {
            // Multi-select: a chosen chip is removed and any other is added, so [1,3] becomes [1]
            // after tapping 3. Single-select always clears and then adds, so [1] becomes [3], and
            // tapping the chosen chip keeps it chosen.
            if (multiSelect && position in selectedPositions) {
                selectedPositions.remove(position)
            } else {
                if (!multiSelect) selectedPositions.clear()
                selectedPositions.add(position)
            }
            // A full redraw is needed because a single-select click also unchecks a chip other
            // than the one clicked.
            notifyDataSetChanged()
            // When the last chip is removed in multi-select, the empty selection is not reported.
            if (selectedPositions.isNotEmpty()) listener?.onRecurrenceSelected(selectedPositions)
        }
    }

    class ChipHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    interface ChipsSelectionListener {
        fun onRecurrenceSelected(selectedPositions: MutableList<Int>)
    }
}
