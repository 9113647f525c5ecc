package com.gartanex.gartanex.data.db.entities.relations

import java.util.Date

/** A past workout as the history list shows it: a row of workouts_players_history. */
data class WorkoutHistoryItem2(
    var date: Date = Date(),
    var length: Int = 0,
    var exerciseCount: Int = 0,
    var routineName: String = ""
)
