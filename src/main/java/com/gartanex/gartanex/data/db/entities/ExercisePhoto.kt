package com.gartanex.gartanex.data.db.entities

/** A row of `exercises_photos`; [url] is the `photoUrl` column. */
data class ExercisePhoto(
    var id: Long = 0,
    var exerciseId: Long = 0,
    var url: String = ""
)
