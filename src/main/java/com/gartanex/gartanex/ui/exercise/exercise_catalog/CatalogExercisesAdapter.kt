/*
 * Lists catalog exercises by name and muscle. Assigning exercises swaps the list and redraws every
 * row. A tap passes that row's exercise to the onPicked callback given at construction.
 */
package com.gartanex.gartanex.ui.exercise.exercise_catalog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.CatalogExercise

/** The rows of a catalog tab: name and muscle; a tap picks the exercise. */
class CatalogExercisesAdapter(private val onPicked: (CatalogExercise) -> Unit) :
    RecyclerView.Adapter<CatalogExercisesAdapter.Holder>() {
    var exercises: List<CatalogExercise> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.catalogExerciseName)
        val muscle: TextView = view.findViewById(R.id.catalogExerciseMuscle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_catalog_exercise, parent, false))

    override fun getItemCount() = exercises.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val exercise = exercises[position]
        holder.name.text = exercise.name
        // A blank muscle of its own falls back to the muscle of the linked exercise. If there is
        // no linked exercise, the line is empty.
        holder.muscle.text = exercise.muscle.ifBlank { exercise.exercise?.muscle.orEmpty() }
        // Captures the exercise bound here, so a recycled row reports its new exercise.
        holder.itemView.setOnClickListener { onPicked(exercise) }
    }
}
