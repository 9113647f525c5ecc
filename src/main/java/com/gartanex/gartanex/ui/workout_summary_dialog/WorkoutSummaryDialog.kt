/*
 * Summarizes a workout saved under a date: it reads the date and the new-workout flag from its
 * arguments, asks the view model to load that date, and fills the texts as the view model's
 * LiveData emits. Pressing OK tells summaryListener whether the played workout should also go into
 * the plan, which can be true only for a new workout whose box is ticked.
 */
package com.gartanex.gartanex.ui.workout_summary_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartanex.gartanex.R
import com.gartanex.gartanex.util.TimeFormatter

/**
 * The summary of the workout just saved to the history (by its date); when the played workout
 * differs from the plan it offers to save it into the plan.
 */
class WorkoutSummaryDialog : DialogFragment() {

    interface SummaryListener {
        fun onSummaryConfirmed(save: Boolean)
    }

    /**
     * This is an ordinary field and is not kept in the arguments, so it is null on an instance the
     * system recreates. While it is null, OK reports nothing.
     */
    var summaryListener: SummaryListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when there is no bundle, and a missing date key reads as 0.
        val date = requireArguments().getLong(dateKey())
        val isNewWorkout = requireArguments().getBoolean(isNewWorkoutKey())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_workout_summary, null)
        val saveToPlan = view.findViewById<CheckBox>(R.id.saveToPlan)
        // The save-to-plan choice exists only for a new workout.
        saveToPlan.visibility = if (isNewWorkout) View.VISIBLE else View.GONE

        val viewModel = ViewModelProviders.of(this).get(WorkoutSummaryViewModel::class.java)
        // The fragment itself is the lifecycle owner here, since the content view is built by hand
        // inside onCreateDialog.
        viewModel.summary.observe(this, Observer { summary ->
            view.findViewById<TextView>(R.id.summaryRoutine).text = summary.routineName
            view.findViewById<TextView>(R.id.summaryLength).text = TimeFormatter.formatTime(summary.length)
            view.findViewById<TextView>(R.id.summaryExercises).text = summary.exerciseCount.toString()
        })
        viewModel.setCount.observe(this, Observer { view.findViewById<TextView>(R.id.summarySets).text = it.toString() })
        // Load is called after both observers are registered, so values that arrive later still
        // fill the views.
        viewModel.load(date)

        // Back presses and outside taps do not close the dialog, which leaves OK as the way to
        // close it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.workout_summary_title)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                summaryListener?.onSummaryConfirmed(isNewWorkout && saveToPlan.isChecked)
            }
            .create()
    }

    companion object {
        /**
         * These keys are shared with the code that builds the bundle, such as SavedDateConsumer.
         */
        fun dateKey() = "DATE"

        fun isNewWorkoutKey() = "IS_NEW_WORKOUT"

        fun tag() = "WorkoutSummaryDialog"
    }
}
