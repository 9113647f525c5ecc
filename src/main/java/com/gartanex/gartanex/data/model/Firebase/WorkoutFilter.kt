/*
 * Describes which shared workouts to list and how to sort them. By default it includes both
 * genders, every difficulty and 1 to 7 workout days, sorted by upload date.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class WorkoutFilter(
    var sortBy: Int = UPLOAD_DATE,
    var gender: Set<Int> = setOf(MALE, FEMALE),
    var difficulty: Set<Int> = setOf(BEGINNER, INTERMEDIATE, ADVANCED),
    var minWorkoutDays: Int = 1,
    var maxWorkoutDays: Int = 7){

    /**
     * Sort, difficulty and gender codes reuse small integers, so each value only has meaning for
     * its own field.
     */
    companion object WorkoutFilterCompanion {
        @JvmField val UPLOAD_DATE = 0
        @JvmField var USAGE = 1
        @JvmField var RATING = 2

        @JvmField val BEGINNER = 0
        @JvmField var INTERMEDIATE = 1
        @JvmField var ADVANCED = 2
        /**
         * Without JvmField, Java code reads this through a getter on the companion.
         */
        val ALL = 0

        @JvmField var MALE = 1
        @JvmField var FEMALE = 2
    }
}
