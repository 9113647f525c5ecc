/*
 * Shows each saved workout's name and creation date and time, with Load and Delete buttons wired
 * to the two callbacks given at construction. Assigning workouts redraws every row.
 */
package com.gartanex.gartanex.ui.load_workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import workout.model.Workout
import java.text.DateFormat

/** The saved plans with their names and dates, each with Load and Delete. */
class SavedWorkoutsAdapter(
    private val onLoad: (Workout) -> Unit,
    private val onDelete: (Workout) -> Unit
) : RecyclerView.Adapter<SavedWorkoutsAdapter.Holder>() {
    var workouts: List<Workout> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_saved_workout, parent, false))

    override fun getItemCount() = workouts.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val workout = workouts[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.savedWorkoutName).text = workout.name
        view.findViewById<TextView>(R.id.savedWorkoutDate).text =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(workout.createDate)
        // Both listeners capture the workout bound here and are replaced on each bind, so a
        // recycled row acts on its new workout.
        view.findViewById<View>(R.id.loadWorkoutButton).setOnClickListener { onLoad(workout) }
        view.findViewById<View>(R.id.deleteWorkoutButton).setOnClickListener { onDelete(workout) }
    }
}
