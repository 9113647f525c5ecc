package com.gartanex.gartanex.data.db.entities.history

import java.util.Date

/** A row of `workouts_players_history`: a played workout; [length] in seconds. */
data class WorkoutPlayerHistory(
    var date: Date = Date(),
    var length: Int = 0,
    var exerciseCount: Int = 0,
    var routineName: String = ""
)
