package com.gartanex.gartanex.data.model.Firebase

/** A shared workout's full data as read online, or deleted when it is no longer there. */
data class SharedWorkoutResult(
    val deleted: Boolean = false,
    val workout: SharedWorkoutData? = null
)
