package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import io.reactivex.functions.Consumer

/**
 * Appends workout to shared workout live data returned by viewmodel.
 * @param viewModel: Instance of shared workouts view model
 */
class AppendWorkoutsNullSafeConsumer(private val viewModel: SharedWorkoutsViewModel) :
    Consumer<List<SharedWorkout>?> {

    override fun accept(items: List<SharedWorkout>?) {

        // Check if we have reached the bottom and should stop fetching (by marking last page)
        viewModel.isLastPage = false
        // A null list throws here, after isLastPage has already been reset to false.
        if (items!!.size < SharedWorkoutsViewModel.getPageSize()) {
            viewModel.isLastPage = true
        }

        // Append items
        if (items.isNotEmpty()) {
            // Requires the LiveData to already hold a list, such as one set by loadWorkouts.
            viewModel.workouts.value!!.addAll(items)
        }

        // Update
        viewModel.workouts.value = viewModel.workouts.value

        viewModel.isLoading = false

    }
}
