/*
 * Describes one exercise within a routine, with its sets and photos nested as mutable lists.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * Because every property has a default, Kotlin also generates a no-argument constructor; rest and
 * linkId default to -1, not 0.
 */
@Keep
data class FirebaseExercise(
    var id: Long = 0L,
    var routineId: Long = 0L,
    var name: String = "",
    var position: Long = 0L,
    var muscle: String = "",
    var type: Int = 0,
    var color: Int = 0,
    var notes: String = "",
    var rest: Int = -1,
    var linkId: Int = -1,
    var sets: MutableList<FirebaseSet> = mutableListOf(),
    var photos: MutableList<FirebasePhoto> = mutableListOf()
)
