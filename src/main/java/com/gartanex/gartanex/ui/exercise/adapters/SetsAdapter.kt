/*
 * Edits a list of sets, one row of three number fields each; exerciseType picks the layout and the
 * fields. Each field shows its stored value. On each text change it builds a changed copy of the
 * row's set and hands the copy, with its position, to the listener. The adapter never writes sets
 * itself, so the owner must store updates for them to last. Each holder keeps its watchers and
 * drops them at the next bind.
 */
package com.gartanex.gartanex.ui.exercise.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType

/**
 * The sets of an exercise, one row each: count, reps and weight for weights; reps, duration
 * (seconds) and distance otherwise. An empty field is -1.
 */
class SetsAdapter : RecyclerView.Adapter<SetsAdapter.Holder>() {
    interface SetListener {
        fun onSetRemoved(position: Int)

        fun updateSet(set: ExerciseSet, position: Int)
    }

    var listener: SetListener? = null
    var sets: MutableList<ExerciseSet> = mutableListOf()
    var exerciseType: ExerciseType? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Field and watcher pairs added by the last bind, kept so the next bind can remove them.
         */
        val watchers = mutableListOf<Pair<EditText, TextWatcher>>()
    }

    /**
     * Every row gets the same view type, taken from the exercise type, with null giving 0. Rows
     * already built change layout only after a full redraw.
     */
    override fun getItemViewType(position: Int) = exerciseType?.ordinal ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Any view type except the NONWEIGHTS ordinal inflates the weight layout.
        val layout = if (viewType == ExerciseType.NONWEIGHTS.ordinal) R.layout.item_set_non_weight else R.layout.item_set_weight
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun getItemCount() = sets.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // This must run before the setText calls below, or the old watchers would fire and send
        // this set's values as an edit of the row's previous set.
        holder.watchers.forEach { (field, watcher) -> field.removeTextChangedListener(watcher) }
        holder.watchers.clear()
        val set = sets[position]
        val view = holder.itemView
        if (exerciseType == ExerciseType.NONWEIGHTS) {
            // Whole-number fields pass through Float: reps 12 shows "12", and a typed "12.7" is
            // stored as 12 by toInt.
            bind(holder, view.findViewById(R.id.nonWeightSetReps), set.reps.toFloat(), false) { s, v -> s.copy(reps = v.toInt()) }
            bind(holder, view.findViewById(R.id.setDuration), set.duration.toFloat(), false) { s, v -> s.copy(duration = v.toInt()) }
            bind(holder, view.findViewById(R.id.setDistance), set.distance, true) { s, v -> s.copy(distance = v) }
        } else {
            bind(holder, view.findViewById(R.id.setCount), set.count.toFloat(), false) { s, v -> s.copy(count = v.toInt()) }
            bind(holder, view.findViewById(R.id.setReps), set.reps.toFloat(), false) { s, v -> s.copy(reps = v.toInt()) }
            bind(holder, view.findViewById(R.id.setWeight), set.weight, true) { s, v -> s.copy(weight = v) }
        }
        view.findViewById<View>(R.id.removeSet).setOnClickListener {
            // The position is read at tap time so the removal hits the row's current place. A
            // detached row (NO_POSITION) removes nothing.
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) listener?.onSetRemoved(at)
        }
    }

    private fun bind(holder: Holder, field: EditText, value: Float, decimal: Boolean,
                     update: (ExerciseSet, Float) -> ExerciseSet) {
        // Any negative value shows as empty, so -1 gives "". Decimal fields use Float.toString:
        // 2.5 gives "2.5" and 20 gives "20.0".
        field.setText(when {
            value < 0 -> ""
            decimal -> value.toString()
            else -> value.toInt().toString()
        })
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val at = holder.adapterPosition
                // Skips the update when the row is detached or the list has shrunk below this
                // index, for example right after a removal.
                if (at == RecyclerView.NO_POSITION || at >= sets.size) return
                // Blank or unparsable text becomes -1, the empty marker, so "", "-" and "abc" all
                // store -1.
                val entered = s.toString().toFloatOrNull() ?: -1f
                // The copy is built from sets[at] as it stands now, so earlier edits to other
                // fields last only if the owner wrote them back into sets.
                listener?.updateSet(update(sets[at], entered), at)
            }
        }
        field.addTextChangedListener(watcher)
        holder.watchers.add(field to watcher)
    }
}
