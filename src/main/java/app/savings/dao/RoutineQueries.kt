/*
 * Declares getAll, returning a list of RoutineSaving rows.
 */
package app.savings.dao

import app.saving.RoutineSaving

interface RoutineQueries {
    fun getAll(): List<RoutineSaving>
}
