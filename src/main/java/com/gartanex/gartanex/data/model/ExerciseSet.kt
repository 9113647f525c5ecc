package com.gartanex.gartanex.data.model

import com.gartanex.gartanex.data.db.entities.ExerciseType

/**
 * One set of the live workout: the planned values, as edited while playing, and where the set
 * stands. [id] is the plan's set id (0 for a set of an exercise added mid-workout), [index] its
 * place in the exercise, [type] the exercise's type.
 */
data class ExerciseSet(
    val id: Long = 0,
    val index: Int = 0,
    val type: ExerciseType = ExerciseType.WEIGHTS,
    val reps: Int = 0,
    val weight: Float = -1f,
    val duration: Int = 0,
    val distance: Float = 0f,
    val count: Int = 0,
    val status: SetPlayerStatus = SetPlayerStatus.WAITING
)
