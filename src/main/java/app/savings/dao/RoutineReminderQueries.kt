/*
 * Declares getAll, returning a list of RoutineReminderSaving rows.
 */
package app.savings.dao

import app.saving.RoutineReminderSaving

interface RoutineReminderQueries {
    fun getAll(): List<RoutineReminderSaving>
}
