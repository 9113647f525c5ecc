package com.gartanex.gartanex.data.db.entities.history

import workout.model.Exercise
import java.util.Date

/** A past workout with its exercises: a row of workouts_players_history and its exercises_players_history rows. */
data class WorkoutHistoryItem(
    var date: Date = Date(),
    var length: Int = 0,
    var exerciseCount: Int = 0,
    var routineName: String = "",
    var exercises: List<Exercise> = listOf()
)
