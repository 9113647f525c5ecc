package com.gartanex.gartanex.data.db.entities

/**
 * An exercise of the plan (table `exercises`) with its sets and photos. A negative [restTime]
 * means no rest between sets. A new exercise (id 0) starts with one empty set.
 */
data class Exercise(
    var id: Long = 0,
    var routineId: Long = 0,
    var name: String = "",
    var position: Long = -1,
    var muscle: String = "",
    var exerciseType: ExerciseType = ExerciseType.WEIGHTS,
    var color: Int = 0,
    var notes: String = "",
    var restTime: Int = -1,
    var linkId: Int = -1,
    var sets: MutableList<ExerciseSet> = mutableListOf(ExerciseSet()),
    var photos: MutableList<ExercisePhoto> = mutableListOf()
)
