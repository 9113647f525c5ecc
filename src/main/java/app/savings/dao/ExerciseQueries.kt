/*
 * Declares getAll, returning a list of ExerciseSaving rows.
 */
package app.savings.dao

import app.saving.ExerciseSaving

interface ExerciseQueries {
    fun getAll(): List<ExerciseSaving>
}
