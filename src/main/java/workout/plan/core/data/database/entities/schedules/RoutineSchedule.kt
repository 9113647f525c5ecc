package workout.plan.core.data.database.entities.schedules

/** A row of routines_reminders: remind of the routine on [day] (0 = Sunday .. 6 = Saturday) at [minuteOfDay]. */
data class RoutineSchedule(
    var routineId: Long = 0,
    var day: Int = 0,
    var minuteOfDay: Int = 0
)
