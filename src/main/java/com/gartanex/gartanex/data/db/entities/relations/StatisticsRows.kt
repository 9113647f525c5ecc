package com.gartanex.gartanex.data.db.entities.relations

/** Workouts done on one day of the week (0 = Sunday ... 6 = Saturday). */
data class WeekdayCount(var day: Int = 0, var count: Int = 0)

/** Totals over the whole history; lengths in seconds. */
data class WorkoutsGeneralStats(
    var workouts: Int = 0,
    var totalLength: Long = 0,
    var averageLength: Long = 0,
    var exercises: Int = 0
)

/** Exercises done for one muscle. */
data class MuscleCount(var muscle: String = "", var count: Int = 0)
