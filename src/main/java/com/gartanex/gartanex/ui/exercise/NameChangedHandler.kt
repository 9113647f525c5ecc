/*
 * Copies an edited name into the current exercise only when it differs; throws if no exercise is
 * loaded.
 */
package com.gartanex.gartanex.ui.exercise

class NameChangedHandler(val activity: AddEditExerciseActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        val exercise = activity.viewModel.currentExercise.value!!
        if (name != exercise.name) {
            activity.viewModel.currentExercise.value?.name = name
            // Do not notify observers
        }
    }
}
