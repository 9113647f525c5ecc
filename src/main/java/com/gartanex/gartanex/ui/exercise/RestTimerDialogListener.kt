/*
 * Opens the rest-time dialog: a SeekArc plus minutes and seconds fields, titled by exercise type
 * and prefilled from the current exercise's restTime. The arc listener and the minutes and seconds
 * watchers share one BooleanRef, so an arc move set off by typing does not rewrite the fields.
 * Confirming hands the inflated layout to RestTimeDialogListener, and cancel just closes the
 * dialog.
 */
package com.gartanex.gartanex.ui.exercise

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ResourceIds
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.ui.common.input_filters.InputFilterMinMax
import com.gartanex.gartanex.ui.exercise.AddEditExerciseActivity.DurationTextWatcher
import com.gartanex.gartanex.ui.exercise.AddEditExerciseActivity.RestTimeDialogListener
import com.triggertrap.seekarc.SeekArc
import kotlin.jvm.internal.Ref

class RestTimerDialogListener(val activity: AddEditExerciseActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(activity)
        // One flag object shared by reference, since each listener must see the others' writes; it
        // starts false so the first arc move updates the text.
        val ignoreChange = Ref.BooleanRef()
        ignoreChange.element = false
        // dialog text depends on exercise type
        val activeExercise = activity.viewModel.currentExercise.value!!
        // Weight exercises ask for rest between sets, non-weight ones for rest between reps.
        when (activeExercise.exerciseType) {
            ExerciseType.WEIGHTS -> builder.setTitle(activity.getString(
                    R.string.add_edit_exercise_rest) + " " + activity.getString(
                    R.string.add_edit_exercise_rest_between_sets))
            ExerciseType.NONWEIGHTS -> builder.setTitle(activity.getString(
                    R.string.add_edit_exercise_rest) + " " + activity.getString(
                    R.string.add_edit_exercise_rest_between_reps))
        }
        val timerLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_circle_timer, null)
        builder.setView(timerLayout)
        timerLayout.findViewById<SeekArc>(ResourceIds.ViewIds.seekArc).setOnSeekArcChangeListener(
                CircleTimerListener(ignoreChange, timerLayout))
        // minutes and seconds input handlers
        timerLayout.findViewById<EditText>(ResourceIds.ViewIds.minutes).filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "59"))
        timerLayout.findViewById<EditText>(ResourceIds.ViewIds.seconds).filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "59"))
        // Only minutes uses TimerTextWatcher; seconds goes through the activity's
        // DurationTextWatcher.
        timerLayout.findViewById<EditText>(ResourceIds.ViewIds.minutes).addTextChangedListener(
                TimerTextWatcher(timerLayout, ignoreChange))
        timerLayout.findViewById<EditText>(ResourceIds.ViewIds.seconds).addTextChangedListener(
                DurationTextWatcher(timerLayout, ignoreChange))
        // check for existing rest seconds to prepopulate
        val seconds = activity.viewModel.currentExercise.value!!.restTime
        // A positive restTime fills both views, e.g. 97 seconds gives progress 19 and fields 01
        // and 37; integer division means the arc stands for 95 seconds in that case. Zero or
        // negative falls back to 00 and 00.
        if (seconds > 0) {
            timerLayout.findViewById<SeekArc>(ResourceIds.ViewIds.seekArc).let {
                it.setProgress(seconds / 5)
            }
            val mins = String.format("%02d", seconds / 60)
            val secs = String.format("%02d", seconds % 60)
            // These setText calls pass through the watchers attached above, because they are
            // registered first.
            timerLayout.findViewById<EditText>(ResourceIds.ViewIds.minutes).setText(mins)
            timerLayout.findViewById<EditText>(ResourceIds.ViewIds.seconds).setText(secs)
        } else {
            timerLayout.findViewById<EditText>(ResourceIds.ViewIds.minutes).setText("00")
            timerLayout.findViewById<EditText>(ResourceIds.ViewIds.seconds).setText("00")
        }
        builder.setPositiveButton(android.R.string.yes, RestTimeDialogListener(activity, timerLayout))
        builder.setNegativeButton(android.R.string.cancel, null)

        builder.create().show()
    }
}
