/*
 * Receives a FirebaseRoutine as JSON in its arguments, made by newInstance. It adds one text row
 * per exercise to a linear layout. The rows appear in order of position, whatever order the list
 * arrives in.
 */
package com.gartanex.gartanex.ui.shared_workouts.full_shared_workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.google.gson.Gson

/** The exercises of one routine of a shared workout: name, muscle and number of sets. */
class SharedRoutineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_shared_routine, container, false)
        // Arguments are required; requireArguments throws when the fragment was not made through
        // newInstance.
        val routine = Gson().fromJson(requireArguments().getString(routineKey), FirebaseRoutine::class.java)
        val exercises = view.findViewById<LinearLayout>(R.id.sharedRoutineExercises)
        routine.exercises.sortedBy { it.position }.forEach { exercise ->
            val row = inflater.inflate(R.layout.item_shared_routine_exercise, exercises, false) as TextView
            // The last value is the number of sets in the exercise's list.
            row.text = getString(R.string.shared_routine_exercise, exercise.name, exercise.muscle, exercise.sets.size)
            exercises.addView(row)
        }
        return view
    }

    companion object {
        private const val routineKey = "ROUTINE"

        fun newInstance(routine: FirebaseRoutine) = SharedRoutineFragment().apply {
            arguments = Bundle().apply { putString(routineKey, Gson().toJson(routine)) }
        }
    }
}
