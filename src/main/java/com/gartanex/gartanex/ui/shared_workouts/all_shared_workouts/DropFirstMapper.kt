/*
 * Maps a list of shared workouts to a Flowable that emits one mutable copy without its first
 * element. An empty list gives an empty copy.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import io.reactivex.Flowable
import io.reactivex.functions.Function

object DropFirstMapper : Function<List<SharedWorkout>, Flowable<MutableList<SharedWorkout>>> {

    override fun apply(workouts: List<SharedWorkout>): Flowable<MutableList<SharedWorkout>> {

        val list = workouts.toList().toMutableList()

        if (workouts.isNotEmpty()) {
            list.removeAt(0)
        }

        return Flowable.just(list)
    }
}
