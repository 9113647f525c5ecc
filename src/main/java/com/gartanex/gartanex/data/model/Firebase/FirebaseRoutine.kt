/*
 * Describes a routine with its position, its nested exercises and an optional reminder.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * reminder defaults to null, so a routine can exist without one.
 */
@Keep
data class FirebaseRoutine(
    var id: Long = 0L,
    var name : String = "",
    var position: Long = 0L,
    var exercises : MutableList<FirebaseExercise> = mutableListOf(),
    var reminder: FirebaseRoutineReminder? = null
)
