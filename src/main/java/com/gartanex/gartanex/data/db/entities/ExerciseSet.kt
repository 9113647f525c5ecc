package com.gartanex.gartanex.data.db.entities

/** A row of `sets`. */
data class ExerciseSet(
    var id: Long = 0,
    var exerciseId: Long = 0,
    var position: Long = -1,
    var weight: Float = -1f,
    var count: Int = -1,
    var reps: Int = -1,
    var distance: Float = -1f,
    var duration: Int = -1
)
