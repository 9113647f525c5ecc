package com.gartanex.gartanex.ui.exercise

class MuscleChangedHandler(val activity: AddEditExerciseActivity) : (String) -> Unit {
    override fun invoke(muscle: String) {
        val exercise = activity.viewModel.currentExercise.value!!
        if (muscle != exercise.muscle) {
            // update muscle_id if found existing one for current routine
            var foundId: Int? = null
            val viewModel = activity.viewModel
            // The repository lookup runs only while no color has been picked; otherwise the
            // existing muscle id is kept.
            if (!viewModel.colorPicked) {
                foundId = viewModel.repository.findMuscleId(viewModel.currentExercise.value!!.routineId, muscle)
                foundId?.let { viewModel.currentExercise.value?.color = it }
            }
            // Observers are notified only when a muscle id was found
            viewModel.currentExercise.value?.muscle = muscle
            // Reassigning the same object pushes both the new muscle id and name to observers.
            foundId?.let { viewModel.currentExercise.value = viewModel.currentExercise.value }
        }
    }
}
