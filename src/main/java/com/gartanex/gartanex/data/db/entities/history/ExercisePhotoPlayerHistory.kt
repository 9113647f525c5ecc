package com.gartanex.gartanex.data.db.entities.history

import java.util.Date

/** A row of `exercise_photos_player_history`. */
data class ExercisePhotoPlayerHistory(
    var id: Long = 0,
    var date: Date = Date(),
    var exerciseId: Long = 0,
    var photoUrl: String = ""
)
