package com.gartanex.gartanex.data.db.entities.history

import com.gartanex.gartanex.data.db.entities.ExerciseType
import workout.model.WorkoutSet
import java.util.Date

/** One exercise as done in one past workout, with its sets (exercises_players_history, sets_players_history). */
data class ExerciseHistoryItem(
    var date: Date? = null,
    var name: String = "",
    var type: ExerciseType = ExerciseType.WEIGHTS,
    var color: Int = 0,
    var sets: List<WorkoutSet> = listOf()
)
