package com.gartanex.gartanex.data.db.entities.history

import com.gartanex.gartanex.data.db.entities.ExerciseType
import java.util.Date

/** A row of `exercises_players_history`: an exercise of the played workout of [date]. */
data class ExercisePlayerHistory(
    var date: Date = Date(),
    var id: Long = 0,
    var name: String = "",
    var muscle: String = "",
    var type: ExerciseType = ExerciseType.WEIGHTS,
    var color: Int = 0,
    var notes: String = "",
    var rest: Int = -1,
    var linkId: Int = -1,
    var position: Long = 0
)
