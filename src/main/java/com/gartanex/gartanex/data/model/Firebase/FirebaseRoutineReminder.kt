/*
 * Pairs an integer reminder time with a list of week-day integers.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class FirebaseRoutineReminder(
    var time: Int = 0,
    var weekDays: MutableList<Int> = mutableListOf(),
)
