package com.gartanex.gartanex.data.db.entities

/** A photo of an exercise (table `exercises_photos`): a content or web URL. */
data class ExercisePhoto(
    var id: Long = 0,
    var exerciseId: Long = 0,
    var url: String = ""
)
