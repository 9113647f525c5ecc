/*
 * Copies edited notes into the current exercise only when they differ; throws if no exercise is
 * loaded.
 */
package com.gartanex.gartanex.ui.exercise

class NotesChangedHandler(val activity: AddEditExerciseActivity) : (String) -> Unit {
    override fun invoke(notes: String) {
        val exercise = activity.viewModel.currentExercise.value!!
        if (notes != exercise.notes) {
            activity.viewModel.currentExercise.value?.notes = notes
            // Do not notify observers
        }
    }
}
