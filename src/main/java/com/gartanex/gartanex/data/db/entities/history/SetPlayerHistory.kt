package com.gartanex.gartanex.data.db.entities.history

import java.util.Date

/** A row of `sets_players_history`: a set done in the played workout of [date]. */
data class SetPlayerHistory(
    var id: Long = 0,
    var date: Date = Date(),
    var exerciseId: Long = 0,
    var position: Long = 0,
    var count: Int = 0,
    var weight: Float = -1f,
    var reps: Int = 0,
    var distance: Float = 0f,
    var duration: Int = 0
)
