/*
 * Lists the exercises of the workout about to be played, each with its name, a plural-aware line
 * of set count and muscle, and a drag handle. The adapter only reads exercises when it binds;
 * reordering the list and notifying the adapter are left to the code that owns the list. A touch
 * on a handle is passed on through DragStartListener, together with that row's holder.
 */
package com.gartanex.gartanex.ui.workout_player_sort.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.Exercise

/** The exercises of the workout to play, in the order chosen; each row has a drag handle. */
class WorkoutPlayerSortAdapter : RecyclerView.Adapter<WorkoutPlayerSortAdapter.ViewHolder>() {

    /**
     * The holder is handed over so the receiver can start dragging that exact row.
     */
    interface DragStartListener {
        fun onStartDrag(holder: ViewHolder)
    }

    /**
     * Nothing here calls notify, so whoever replaces or reorders this list has to tell the
     * adapter.
     */
    var exercises: MutableList<Exercise> = mutableListOf()

    var dragStartListener: DragStartListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.exerciseName)
        val details: TextView = view.findViewById(R.id.exerciseDetails)
        val dragHandle: View = view.findViewById(R.id.dragHandle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_workout_player_sort, parent, false))

    override fun getItemCount() = exercises.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val exercise = exercises[position]
        holder.name.text = exercise.name
        // The plural form is chosen by the set count, and then the count and the muscle fill the
        // chosen string; for example, 3 sets picks the form for 3.
        holder.details.text = holder.itemView.resources.getQuantityString(
            R.plurals.workout_player_sort_sets, exercise.sets.size, exercise.sets.size, exercise.muscle)
        // Only ACTION_DOWN starts a drag. Returning false leaves the touch unconsumed, so other
        // handling of the event still runs.
        holder.dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) dragStartListener?.onStartDrag(holder)
            false
        }
    }
}
