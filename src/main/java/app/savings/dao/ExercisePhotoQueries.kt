/*
 * Declares getAll, returning a list of ExercisePhotoSaving rows.
 */
package app.savings.dao

import app.saving.ExercisePhotoSaving

interface ExercisePhotoQueries {
    fun getAll(): List<ExercisePhotoSaving>
}
