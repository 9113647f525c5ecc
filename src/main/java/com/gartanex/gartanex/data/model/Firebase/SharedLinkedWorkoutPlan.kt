/*
 * Holds a shared workout plan with its owner's details, creation time, metric settings and
 * routines.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * Keep stops shrinking from renaming these fields, and defaults give the no-argument constructor
 * reflective mappers need.
 */
@Keep
data class SharedLinkedWorkoutPlan(
    var id: String = "",

    var ownerId: String = "",

    var ownerProfilePic: String = "",

    var ownerName: String = "",

    var createDate: Long = 0L,

    var weightMetrics: Int = 0,

    var distanceMetrics: Int = 0,

    var routines: MutableList<FirebaseRoutine> = mutableListOf(),
)
