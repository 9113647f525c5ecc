package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import io.reactivex.Flowable
import io.reactivex.functions.Function

object ToListMapper : Function<List<SharedWorkout>, Flowable<MutableList<SharedWorkout>>> {

    override fun apply(workouts: List<SharedWorkout>): Flowable<MutableList<SharedWorkout>> {

        // Emits a fresh mutable copy, so later in-place edits of the LiveData list leave the
        // source untouched.
        return Flowable.just(workouts.toList().toMutableList())
    }
}
