/*
 * Holds a shared workout's routines and unit settings. Every property has a default, so an empty
 * instance can be built first.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class SharedWorkoutData(
    var id: String = "",
    var createDate: Long = 0,
    var weightMetrics: Int = 0,
    var distanceMetrics: Int = 0,
    var routines: MutableList<FirebaseRoutine> = mutableListOf())
