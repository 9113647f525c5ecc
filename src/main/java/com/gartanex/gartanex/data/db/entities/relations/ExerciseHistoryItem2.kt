package com.gartanex.gartanex.data.db.entities.relations

import java.util.Date

/** An exercise done in past workouts, once per name, with its last notes, muscle, colour and date. */
data class ExerciseHistoryItem2(
    var name: String = "",
    var notes: String = "",
    var muscle: String = "",
    var color: Int = 0,
    var date: Date = Date()
)
