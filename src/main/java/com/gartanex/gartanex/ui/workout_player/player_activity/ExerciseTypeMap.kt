package com.gartanex.gartanex.ui.workout_player.player_activity

import com.gartanex.gartanex.data.db.entities.ExerciseType

/**
 * The branch numbers the player's click listeners switch on, indexed by enum ordinal: 1 for a
 * weights (reps) exercise and 2 for a non-weights (timed) one; for the control button 1 finishes
 * the workout and 2 plays the shown exercise.
 */
object ExerciseTypeMap {
    private val typeBranches = IntArray(ExerciseType.values().size) { if (ExerciseType.values()[it] == ExerciseType.WEIGHTS) 1 else 2 }

    val exerciseTypeMap = typeBranches
    val repsDurationSwitchMap = typeBranches
    val weightDistanceSwitchMap = typeBranches
    val controlModeMap = IntArray(WorkoutPlayerActivity.ControlMode.values().size) {
        if (WorkoutPlayerActivity.ControlMode.values()[it] == WorkoutPlayerActivity.ControlMode.FINISH) 1 else 2
    }
}
