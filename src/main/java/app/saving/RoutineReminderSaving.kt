/*
 * Mutable reminder record giving a time and day of week for a routine and workout.
 */
package app.saving

data class RoutineReminderSaving(
    var workoutId: Long = 0,
    var routineId: Long = 0,
    var time: Int = 0,
    var dayOfWeek: Int = 0
)
