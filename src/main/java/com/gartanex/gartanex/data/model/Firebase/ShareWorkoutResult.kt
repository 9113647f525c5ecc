package com.gartanex.gartanex.data.model.Firebase

/** The outcome of sharing or editing a workout: a blank message and the workout as stored, or why not. */
data class ShareWorkoutResult(
    val message: String = "",
    val workout: SharedWorkout? = null
)
