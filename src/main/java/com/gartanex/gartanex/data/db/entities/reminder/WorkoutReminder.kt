package com.gartanex.gartanex.data.db.entities.reminder

/**
 * A routine's reminder as the reminders screen shows it: on the weekdays [dayIds] (0 = Sunday .. 6 = Saturday)
 * at [interval] minutes after midnight; stored in routines_reminders while [isEnabled].
 */
data class WorkoutReminder(
    val routineId: Long,
    val routineName: String,
    var interval: Int,
    var dayIds: MutableList<Int>,
    var isEnabled: Boolean
)
