/*
 * Handles the add-set button: it first hides the soft keyboard for whichever view holds focus,
 * then appends an empty ExerciseSet to the current exercise and publishes the exercise again.
 */
package com.gartanex.gartanex.ui.exercise

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.gartanex.gartanex.data.db.entities.ExerciseSet

class AddSetClickListener(val activity: AddEditExerciseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // hide keyboard
        val focus = activity.currentFocus
        focus?.let {
            val keyboard = activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.hideSoftInputFromWindow(focus.windowToken, 0)
        }
        val vm = activity.viewModel
        vm.currentExercise.value?.sets?.add(ExerciseSet())
        // Re-assigning the same object is what announces the in-place add; if no exercise is
        // loaded, the safe calls skip both steps.
        vm.currentExercise.value = vm.currentExercise.value
    }

}
