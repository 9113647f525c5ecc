/*
 * Edits an exercise's sets, one row per set. Each row has two field groups, and exerciseType
 * decides which group shows. Each holder attaches its text watchers once. A watcher reads the
 * holder's current set only when an edit happens, so a recycled holder reports edits for the set
 * it now shows. Numbers go both ways with -1 for empty: negatives show as a blank field, and a
 * blank or unparseable field sends -1.
 */
package com.gartanex.gartanex.ui.add_edit_exercise.adapter.sets

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterItem
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterWrapper
import com.gartanex.gartanex.util.TimeFormatter
import com.gartanex.gartanex.util.afterTextChanged

/**
 * The exercise's sets: count, reps and weight for weights, reps, distance and duration otherwise.
 * Each edit goes to [listener] with the set's id; -1 stands for an empty field.
 */
class SetsAdapter : BaseAdapterWrapper() {
    var listener: Listener? = null

    /** Which fields the rows show. */
    var exerciseType = ExerciseType.WEIGHTS

    init {
        initAdapter(listOf(
            BaseAdapterItem(ExerciseSet::class.java, SetHolder::class.java, R.layout.item_exercise_set,
                { SetHolder(it) }, { it.id }, { holder, item -> bind(holder, item) }, { a, b -> a.id == b.id })
        ))
    }

    fun setItems(sets: List<ExerciseSet>) {
        submitList(sets)
    }

    private fun bind(holder: SetHolder, set: ExerciseSet) {
        // setText below fires the text watchers. With bound null during the fill, those changes
        // aren't reported as user edits.
        holder.bound = null
        val weights = exerciseType == ExerciseType.WEIGHTS
        holder.weightFields.visibility = if (weights) View.VISIBLE else View.GONE
        holder.nonWeightFields.visibility = if (weights) View.GONE else View.VISIBLE
        holder.count.setText(set.count.text())
        holder.reps.setText(set.reps.text())
        // A weight of -1 shows as an empty field, and so does -1 in count, reps and distance.
        holder.weight.setText(set.weight.text())
        holder.nonWeightReps.setText(set.reps.text())
        holder.distance.setText(set.distance.text())
        // A duration of 0 or less shows as empty. Duration isn't typed in; a tap asks the listener
        // to edit it with the set.
        holder.duration.text = if (set.duration > 0) TimeFormatter.formatTime(set.duration) else ""
        holder.duration.setOnClickListener { listener?.onEditSetDuration(set) }
        holder.remove.setOnClickListener { listener?.onSetRemoved(set.id) }
        holder.bound = set
    }

    private fun Int.text() = if (this < 0) "" else toString()

    private fun Float.text() = if (this < 0) "" else toString()

    inner class SetHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** The set the fields show; null while they are being filled. */
        var bound: ExerciseSet? = null
        val weightFields: View = view.findViewById(R.id.weightSetFields)
        val nonWeightFields: View = view.findViewById(R.id.nonWeightSetFields)
        val count: EditText = view.findViewById(R.id.setCount)
        val reps: EditText = view.findViewById(R.id.setReps)
        val weight: EditText = view.findViewById(R.id.setWeight)
        val nonWeightReps: EditText = view.findViewById(R.id.nonWeightSetReps)
        val distance: EditText = view.findViewById(R.id.setDistance)
        val duration: TextView = view.findViewById(R.id.setDuration)
        val remove: View = view.findViewById(R.id.removeSet)

        init {
            // Both reps fields report through onSetRepsChanged; only the field of the current type
            // is visible. Clearing a field reports -1, so deleting "12" from reps sends -1 for
            // that set's id.
            count.afterTextChanged { text -> bound?.let { listener?.onSetCountChanged(it.id, text.toInt()) } }
            reps.afterTextChanged { text -> bound?.let { listener?.onSetRepsChanged(it.id, text.toInt()) } }
            nonWeightReps.afterTextChanged { text -> bound?.let { listener?.onSetRepsChanged(it.id, text.toInt()) } }
            weight.afterTextChanged { text -> bound?.let { listener?.onSetWeightChanged(it.id, text.toFloat()) } }
            distance.afterTextChanged { text -> bound?.let { listener?.onSetDistanceChanged(it.id, text.toFloat()) } }
        }

        // Blank text gives -1 here, and so does any text that doesn't parse.
        private fun String.toInt() = toIntOrNull() ?: -1

        // toFloatOrNull takes a dot as the decimal mark, so "2,5" gives -1.
        private fun String.toFloat() = toFloatOrNull() ?: -1f
    }

    interface Listener {
        fun onSetRemoved(id: Long)

        fun onSetCountChanged(id: Long, count: Int)

        fun onSetRepsChanged(id: Long, reps: Int)

        fun onSetWeightChanged(id: Long, weight: Float)

        fun onSetDistanceChanged(id: Long, distance: Float)

        fun onEditSetDuration(set: ExerciseSet)
    }
}
