package com.gartanex.gartanex.ui.workout_player.player_activity

import android.view.View
import com.gartanex.gartanex.data.model.SetPlayerStatus

class DoneClickListener(private val activity: WorkoutPlayerActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        //Don't update the status if reps <= 0, or if both duration and distance are <= 0

        activity.run {

            val workoutPlayer = playerPagerAdapter.workoutPlayer!!

            // Both indexes must be in range, or the list access throws.
            val exercise = workoutPlayer.exercises[workoutPlayer.exerciseIndex]

            val set = exercise.sets[workoutPlayer.setIndex]

            // The type's ordinal picks the rule, and a missing map entry falls to else, which
            // blocks the status.
            when (ExerciseTypeMap.exerciseTypeMap[exercise.type.ordinal]) {
                1 -> {

                    if (set.reps <= 0)
                        return
                }
                2 -> {

                    // A value above zero in either duration or distance is enough.
                    if (set.duration <= 0 && set.distance <= 0)
                        return
                }
                else -> {

                    //Other exercise types are never marked as done here

                    return
                }
            }
        }

        activity.viewModel.updatePlayerStatus(SetPlayerStatus.DONE)
    }

}
