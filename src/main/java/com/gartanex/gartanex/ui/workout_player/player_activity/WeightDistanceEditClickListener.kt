package com.gartanex.gartanex.ui.workout_player.player_activity

import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.common.input_filters.InputFilterDecimalMinMax
import kotlin.math.ceil

//Functions for onClick of the text views in the workout player that control changing the values while the
//workout is in progress.
class WeightDistanceEditClickListener(private val activity: WorkoutPlayerActivity) : View.OnClickListener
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
        when (ExerciseTypeMap.weightDistanceSwitchMap[exercise.type.ordinal])
        {
            //Weight
            1 ->
            {
                //Creating the alert dialog window
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.workout_player_weight))

                //Inflating the XML view based on the EditText dialog
                val dialogWeightInputView = LayoutInflater.from(activity).inflate(R.layout.dialog_edittext, null)
                builder.setView(dialogWeightInputView)

                //Setting the value of the EditText view to the current weight. Dropping the decimal part if the number is whole
                if (exerciseSet.weight != -1f && exerciseSet.weight == ceil(exerciseSet.weight.toDouble()).toFloat())
                {
                    // A value equal to its own ceiling is whole. For example, 12.0f shows as "12"
                    // while 12.5f shows as "12.5". The -1f check comes first, since ceil(-1) is -1
                    // and -1 would otherwise show as "-1".
                    dialogWeightInputView.findViewById<EditText>(R.id.editText).setText(exerciseSet.weight.toInt().toString())
                }
                else if (exerciseSet.weight != -1f)
                {
                    dialogWeightInputView.findViewById<EditText>(R.id.editText).setText(exerciseSet.weight.toString())
                }

                //If no weight has been set yet set to zero
                else
                {
                    // Reached only for exactly -1f, which is treated as no weight set. Every other
                    // value, including NaN, takes one of the branches above.
                    dialogWeightInputView.findViewById<EditText>(R.id.editText).setText("0")
                }

                //Modifying the EditText view to allow decimals with min of 0 and max of 999
                dialogWeightInputView.findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // The decimal flag lets the keyboard offer a decimal point. The bounds are passed
                // as strings.
                dialogWeightInputView.findViewById<EditText>(R.id.editText).filters = arrayOf<InputFilter>(
                    InputFilterDecimalMinMax("0", "999")
                )

                //Adding the ok button to the dialog window which pulls the value entered an passes it to the viewModel for saving
                builder.setPositiveButton(android.R.string.yes) { _, _ ->
                    if (dialogWeightInputView.findViewById<EditText>(R.id.editText).text.isNotBlank()
                        && dialogWeightInputView.findViewById<EditText>(R.id.editText).text
                            .toString().toFloatOrNull() != null)
                    {
                        // Reached only when the text parses as a Float, so blank or unparseable
                        // input closes the dialog without saving. copy changes only the weight.
                        // The indices are read from player when OK is pressed, while exerciseSet
                        // is the one captured when the dialog opened.
                        activity.viewModel.updateSet(player.exerciseIndex, exerciseSet
                            .copy(weight = dialogWeightInputView.findViewById<EditText>(R.id.editText)
                                .text.toString().toFloat()), player.setIndex
                        )
                    }
                }
                builder.setNegativeButton(android.R.string.cancel, null)

                //Pressing the Ok button when the keyboard's done action is used
                val editDialog = builder.create()
                // Attached after create() so the lambda can reach editDialog's positive button.
                dialogWeightInputView.findViewById<EditText>(R.id.editText).setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // performClick runs the OK listener above, including its parse check, so
                        // the Done key saves exactly as OK does.
                        editDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    false
                }
                // Set before show() so the keyboard opens together with the dialog.
                editDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                editDialog.show()
            }

            //Distance
            2 ->
            {
                //Creating the alert dialog window
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.workout_player_distance))

                //Inflating the XML view based on the EditText dialog
                val dialogDistanceInputView = LayoutInflater.from(activity).inflate(R.layout.dialog_edittext, null)
                builder.setView(dialogDistanceInputView)

                //Setting the value of the EditText view to the current distance. Dropping the decimal part if the number is whole
                if (exerciseSet.distance > 0f && exerciseSet.distance == ceil(exerciseSet.distance.toDouble())
                        .toFloat())
                {
                    // Distance uses > 0f rather than a -1f check, so zero and every negative value
                    // fall through to "0".
                    dialogDistanceInputView.findViewById<EditText>(R.id.editText).setText(exerciseSet.distance.toInt().toString())
                }
                else if (exerciseSet.distance > 0f)
                {
                    dialogDistanceInputView.findViewById<EditText>(R.id.editText).setText(exerciseSet.distance.toString())
                }
                else
                {
                    // Covers zero, negative values and NaN, since none of them is greater than 0f.
                    dialogDistanceInputView.findViewById<EditText>(R.id.editText).setText("0")
                }

                //Modifying the EditText view to allow decimals with min of 0 and max of 999
                dialogDistanceInputView.findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                dialogDistanceInputView.findViewById<EditText>(R.id.editText).filters = arrayOf<InputFilter>(
                    InputFilterDecimalMinMax("0", "999")
                )

                //Adding the ok button to the dialog window which pulls the value entered an passes it to the viewModel for saving
                builder.setPositiveButton(android.R.string.yes) { _, _ ->
                    if (dialogDistanceInputView.findViewById<EditText>(R.id.editText).text.isNotBlank()
                        && dialogDistanceInputView.findViewById<EditText>(R.id.editText).text
                            .toString().toFloatOrNull() != null)
                    {
                        // Uses the same parse rule as weight, and only distance changes. The
                        // indices are read from player when OK is pressed.
                        activity.viewModel.updateSet(player.exerciseIndex, exerciseSet
                            .copy(distance = dialogDistanceInputView.findViewById<EditText>(R.id.editText)
                                .text.toString().toFloat()), player.setIndex
                        )
                    }
                }
                builder.setNegativeButton(android.R.string.cancel, null)

                //Pressing the Ok button when the keyboard's done action is used
                val editDialog = builder.create()
                // Attached after create() so the lambda can reach editDialog's positive button. It
                // returns false so the action stays unconsumed.
                dialogDistanceInputView.findViewById<EditText>(R.id.editText).setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        editDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                    }
                    false
                }
                // Set before show() so the keyboard opens together with the dialog.
                editDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                editDialog.show()
            }
        }
    }
}
