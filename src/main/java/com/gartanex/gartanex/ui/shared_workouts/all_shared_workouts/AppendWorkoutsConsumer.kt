package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import io.reactivex.functions.Consumer

/**
 * Appends workout to shared workout live data returned by viewmodel.
 * @param viewModel: Instance of shared workouts view model
 */
class AppendWorkoutsConsumer(private val viewModel: SharedWorkoutsViewModel) :
    Consumer<List<SharedWorkout>> {

    override fun accept(workouts: List<SharedWorkout>) {

        // Check if we have reached the bottom and should stop fetching (by marking last page)
        viewModel.isLastPage = false
        // A short page ends paging, e.g. 7 items with page size 20, and so does an empty one.
        if (workouts.size < SharedWorkoutsViewModel.getPageSize()) {
            viewModel.isLastPage = true
        }

        // Append items
        if (workouts.isNotEmpty()) {
            // Requires the LiveData to already hold a list, such as one set by loadWorkouts; the
            // !! throws otherwise.
            viewModel.workouts.value!!.addAll(workouts)
        }

        // Update
        viewModel.workouts.value = viewModel.workouts.value

        viewModel.isLoading = false

    }
}
