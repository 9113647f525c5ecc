/*
 * Reads the reps typed into the dialog's text field when the dialog is confirmed. It stores them
 * in a copy of the current set through the view model, using the indexes held by the captured
 * workout player. Blank input leaves the set unchanged.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.WorkoutPlayer

class RepsInputConfirmListener(

        private val exerciseEditClickListener: ExerciseEditClickListener,
        private val dialogView: View,
        private val workoutPlayer: WorkoutPlayer,
        private val exerciseSet: ExerciseSet) : DialogInterface.OnClickListener {

    /**
     * isNotBlank only rules out empty or whitespace text, so the text must parse as an Int: "12"
     * gives 12 reps, while "1x" makes toInt throw a NumberFormatException. Zero is saved as typed.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {

        //Get the reps (integer)

        if (dialogView.findViewById<EditText>(R.id.editText).text.isNotBlank()) {

            //Reps set to int value

            exerciseEditClickListener.activity.viewModel.updateSet(

                workoutPlayer.exerciseIndex,

                exerciseSet.copy(reps = dialogView.findViewById<EditText>(R.id.editText).text.toString().toInt()),

                workoutPlayer.setIndex)
        }
    }
}
