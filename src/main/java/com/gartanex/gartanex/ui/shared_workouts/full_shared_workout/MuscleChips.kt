/*
 * Replaces the group's chips with one plain Chip per tag in list order; since old chips are
 * removed first, setTags can be called again to redraw.
 */
package com.gartanex.gartanex.ui.shared_workouts.full_shared_workout

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/** The muscles a shared workout trains, one chip each. */
class MuscleChips(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {

    fun setTags(tags: List<String>) {
        removeAllViews()
        tags.forEach { addView(Chip(context).apply { text = it }) }
    }
}
