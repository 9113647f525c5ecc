/*
 * Declares reading all reminder rows, inserting many at once, and deleting one routine's
 * reminders.
 */
package workout.db

import workout.plan.core.data.database.entities.schedules.RoutineSchedule

/** The routines' reminders (table routines_reminders). */
interface ScheduleDao {
    fun schedules(): List<RoutineSchedule>

    fun insertAll(schedules: List<RoutineSchedule>)

    fun deleteForRoutine(routineId: Long)
}
