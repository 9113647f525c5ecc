/*
 * Flattens routines and exercises into one mixed list: each routine is followed by the exercises
 * whose routineId matches it, in the order they have in exercises. Setting either property
 * rebuilds items and redraws all rows. The view type is the layout id itself, which
 * onCreateViewHolder inflates directly. Routine rows show a count of their exercises with add and
 * start buttons. Exercise rows show a colour, name, muscle and a line of sets, and a tap opens the
 * editor.
 */
package com.gartanex.gartanex.ui.my_workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import workout.model.Routine

/** The plan as one list: each routine's header, then its exercises in position order. */
class PlanAdapter(private val listener: Listener) : RecyclerView.Adapter<PlanAdapter.Holder>() {
    interface Listener {
        fun onAddExercise(routine: Routine, position: Int)

        fun onEditExercise(routineId: Long, exerciseId: Long)

        fun onStartRoutine(routine: Routine, position: Int)
    }

    var routines: List<Routine> = listOf()
        set(value) {
            field = value
            build()
        }

    var exercises: List<Exercise> = listOf()
        set(value) {
            field = value
            build()
        }

    private var items: List<Any> = listOf()

    private fun build() {
        // groupBy keeps list order within each group. Exercises whose routineId matches no routine
        // never appear.
        val byRoutine = exercises.groupBy { it.routineId }
        // For example, routines A and B with exercises a1, b1, a2 give A, a1, a2, B, b1.
        items = routines.flatMap { listOf(it) + byRoutine[it.id].orEmpty() }
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int) =
        if (items[position] is Routine) R.layout.item_routine_header else R.layout.item_plan_exercise

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is Routine -> {
                view.findViewById<TextView>(R.id.routineName).text = item.name
                view.findViewById<TextView>(R.id.routineExerciseCount).text = view.context.getString(
                    R.string.my_workout_routine_exercises, exercises.count { it.routineId == item.id })
                view.findViewById<View>(R.id.addExerciseButton).setOnClickListener {
                    // The adapter position at tap time, so it counts exercise rows as well.
                    listener.onAddExercise(item, holder.adapterPosition)
                }
                view.findViewById<View>(R.id.startRoutineButton).setOnClickListener {
                    listener.onStartRoutine(item, holder.adapterPosition)
                }
            }
            is Exercise -> {
                view.findViewById<View>(R.id.exerciseColor).setBackgroundColor(item.color)
                view.findViewById<TextView>(R.id.exerciseName).text = item.name
                view.findViewById<TextView>(R.id.exerciseMuscle).text = item.muscle
                view.findViewById<TextView>(R.id.exerciseSets).text =
                    item.sets.joinToString(", ") { describe(view, item.exerciseType, it) }
                // The ids are captured at bind time.
                view.setOnClickListener { listener.onEditExercise(item.routineId, item.id) }
            }
        }
    }

    private fun describe(view: View, type: ExerciseType, set: ExerciseSet): String {
        // Negative values are the empty marker and show as "-". Weight -1.0 gives "-", weight 20.5
        // gives "20.5", and duration 90 gives "90" in raw seconds.
        fun shown(value: Number) = if (value.toFloat() < 0) "-" else value.toString()
        // An exhaustive when over the enum, so adding an ExerciseType breaks compilation until a
        // branch is added here.
        return when (type) {
            ExerciseType.WEIGHTS -> view.context.getString(R.string.my_workout_weight_set,
                shown(set.count), shown(set.reps), shown(set.weight))
            ExerciseType.NONWEIGHTS -> view.context.getString(R.string.my_workout_non_weight_set,
                shown(set.reps), shown(set.duration), shown(set.distance))
        }
    }
}
