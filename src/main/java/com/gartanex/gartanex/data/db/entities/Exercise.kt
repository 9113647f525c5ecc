package com.gartanex.gartanex.data.db.entities

/** A row of `exercises`, with its sets and photos. [restTime] is the `rest` column (s, -1: none). */
data class Exercise(
    var id: Long = 0,
    var routineId: Long = 0,
    var name: String = "",
    var position: Long = 0,
    var muscle: String = "",
    var type: ExerciseType = ExerciseType.WEIGHTS,
    var color: Int = 0,
    var notes: String = "",
    var restTime: Int = -1,
    var linkId: Int = -1,
    var sets: MutableList<ExerciseSet> = mutableListOf(),
    var photos: MutableList<ExercisePhoto> = mutableListOf()
)
