package com.gartanex.gartanex.ui.workout_player.player_activity

import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.common.input_filters.InputFilterMinMax

//Functions for onClick of the text views in the workout player that control changing the values while the workout is in progress.
class ExerciseEditClickListener(val activity: WorkoutPlayerActivity) : View.OnClickListener
{
    //Overriding onClick()
    override fun onClick(view: View)
    {
        //Getting the save player status and the values from the players current state variables
        val player = activity.playerPagerAdapter.workoutPlayer!!
        // exerciseIndex and setIndex must fall inside exercises and sets, otherwise this throws
        // before any dialog opens.
        val exercise = player.exercises[player.exerciseIndex]
        val exerciseSet = exercise.sets[player.setIndex]

        //Switching based on the exercise type, other types do nothing
        when (ExerciseTypeMap.repsDurationSwitchMap[exercise.type.ordinal])
        {
            //Reps
            1 ->
            {
                //Creating the alert dialog window
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.workout_player_set_reps))

                //Inflating the XML view based on the EditText dialog
                val dialogRepsInputView = LayoutInflater.from(activity).inflate(R.layout.dialog_edittext, null)
                builder.setView(dialogRepsInputView)

                //Setting the value of the EditText view to the current number of reps.
                dialogRepsInputView.findViewById<EditText>(R.id.editText).setText(exerciseSet.reps.toString())

                //Modifying the EditText view to only allow numerical input with a minimum value of 1 and max of 99
                dialogRepsInputView.findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_CLASS_NUMBER
                dialogRepsInputView.findViewById<EditText>(R.id.editText).filters = arrayOf<InputFilter>(
                    InputFilterMinMax("1", "99")
                )

                //Adding the Ok button to the dialog window and the onClick listener that will save the new set data once entered
                builder.setPositiveButton(android.R.string.yes, RepsInputConfirmListener(this,
                    dialogRepsInputView, player, exerciseSet))

                //Adding the Cancel button to the dialog window. Auto dismisses the dialog window
                builder.setNegativeButton(android.R.string.cancel, null)

                //Creating the EditText dialog window and setting its onEditorAction listener
                val editDialog = builder.create()
                // The dialog is created first so the editor action listener can be given the
                // dialog it acts on.
                dialogRepsInputView.findViewById<EditText>(R.id.editText).setOnEditorActionListener(ImeDoneListener(editDialog))

                //Opening the keyboard when the dialog window is shown
                editDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                //Showing the dialog window
                editDialog.show()
            }

            //Duration
            2 ->
            {
                //Creating the alert dialog window
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.workout_player_duration))

                //Inflating the XML view based on the Duration Picker dialog
                val durationPickerView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_duration, null)
                builder.setView(durationPickerView)

                //Setting the minutes picker range 0 to 120 min and applying the custom formatter
                durationPickerView.findViewById<NumberPicker>(R.id.minutesPicker).minValue = 0
                // The range is set before the start value further down, because the picker keeps
                // its value within its range. Durations are capped at 120 minutes.
                durationPickerView.findViewById<NumberPicker>(R.id.minutesPicker).maxValue = 120
                durationPickerView.findViewById<NumberPicker>(R.id.minutesPicker).setFormatter(MinutesFormatter)

                //Setting the seconds picker range 0 to 59 sec and applying the custom formatter
                durationPickerView.findViewById<NumberPicker>(R.id.secondsPicker).minValue = 0
                durationPickerView.findViewById<NumberPicker>(R.id.secondsPicker).maxValue = 59
                durationPickerView.findViewById<NumberPicker>(R.id.secondsPicker).setFormatter(SecondsFormatter)

                //Setting the number pickers to the appropriate start value
                if (exerciseSet.duration > 0)
                {
                    //Use math to divide the total seconds in the exercise set between minutes and seconds so they can be set
                    val currentMinutes = exerciseSet.duration / 60
                    // Example: 125 seconds gives 2 minutes and 5 seconds. A duration of zero or
                    // less skips this block and leaves both pickers at their minimum of 0.
                    val currentSeconds = exerciseSet.duration % 60
                    durationPickerView.findViewById<NumberPicker>(R.id.minutesPicker).value = currentMinutes
                    durationPickerView.findViewById<NumberPicker>(R.id.secondsPicker).value = currentSeconds
                }

                //Adding the Set button to the dialog window and the onClick listener that will save the new set data once entered
                builder.setPositiveButton("Set", DurationConfirmListener(this,
                    durationPickerView, player, exerciseSet))

                //Adding the Cancel button to the dialog window. Auto dismisses the dialog window
                builder.setNegativeButton(android.R.string.cancel, null)

                //Showing the dialog
                builder.create().show()
            }
        }
    }
}
