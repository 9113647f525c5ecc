/*
 * Reads, inserts and deletes an exercise's sets in two row types, and writes the values of a
 * played set back into the planned set with that id.
 */
package workout.db

import workout.model.WorkoutSet
import com.gartanex.gartanex.data.db.entities.ExerciseSet

interface ExerciseSetDao {
    fun getAll(): List<WorkoutSet>

    fun insert(set: WorkoutSet): Long

    fun deleteForExercise(exerciseId: Long)

    fun getExerciseSets(exerciseId: Long): List<ExerciseSet>

    /** Writes the played values into the plan's set [id]. */
    fun updateValues(id: Long, reps: Int, weight: Float, duration: Int, distance: Float)

    fun insert(set: ExerciseSet)
}
