package workout.db

import androidx.lifecycle.LiveData
import workout.model.Exercise

interface ExerciseDao {
    fun getAll(): List<Exercise>

    fun getExerciseCount(): LiveData<Int>

    /** The muscles of the stored exercises, each once. */
    fun getMuscles(): List<String>

    /** The colour of an exercise of the routine for that muscle (any case), or null. */
    fun findColor(routineId: Long, muscle: String): Int?

    /** The position after the routine's last exercise. */
    fun nextPosition(routineId: Long): Long

    fun insert(exercise: Exercise): Long

    fun update(exercise: Exercise)

    /** Deletes the exercise (its sets and photos by cascade). */
    fun delete(id: Long)

    /** Moves the routine's exercises after [position] one place up. */
    fun closeGap(routineId: Long, position: Long)
}
