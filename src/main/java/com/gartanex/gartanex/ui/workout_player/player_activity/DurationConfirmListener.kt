/*
 * Turns the minutes and seconds pickers of the duration dialog into a total number of seconds when
 * the dialog is confirmed. It then writes that total into a copy of the current set through the
 * view model. The exercise and set indexes come from the workout player captured when the dialog
 * was built. A zero total leaves the set unchanged.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.WorkoutPlayer

class DurationConfirmListener(

        private val exerciseEditClickListener: ExerciseEditClickListener,
        private val dialogView: View,
        private val workoutPlayer: WorkoutPlayer,
        private val exerciseSet: ExerciseSet) : DialogInterface.OnClickListener {

    /**
     * Only the set at workoutPlayer's current exercise and set index is replaced, and copy keeps
     * the set's reps and distance.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {

        //Get the seconds and minutes values

        val seconds = dialogView.findViewById<NumberPicker>(R.id.secondsPicker).value

        // For example, 2 minutes and 45 seconds give 45 + 60 * 2 = 165 seconds.
        val minutes = dialogView.findViewById<NumberPicker>(R.id.minutesPicker).value

        //Calculate total seconds

        val duration = seconds + 60 * minutes

        //Don't save a 0 value

        if (duration > 0) {

            //Duration set to int value

            exerciseEditClickListener.activity.viewModel.updateSet(

                workoutPlayer.exerciseIndex,

                exerciseSet.copy(duration = duration),

                workoutPlayer.setIndex)
        }
    }
}
