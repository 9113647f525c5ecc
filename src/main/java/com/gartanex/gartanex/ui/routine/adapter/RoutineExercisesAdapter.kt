package com.gartanex.gartanex.ui.routine.adapter

import com.gartanex.gartanex.ui.history.TwoLineAdapter
import workout.model.Exercise

/** A list of a routine's exercises: name and muscle. Only the default view type, read-only, is used. */
class RoutineExercisesAdapter(
    viewType: Int,
    editable: Boolean,
    draggable: Boolean,
    itemPaddingPx: Int
) : TwoLineAdapter<Exercise>({ it.name to it.muscle }, itemPaddingPx) {

    fun setExercises(exercises: List<Exercise>) {
        items = exercises
    }

    companion object {
        fun defaultViewType() = 0
    }
}
