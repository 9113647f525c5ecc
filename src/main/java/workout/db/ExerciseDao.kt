package workout.db

import androidx.lifecycle.LiveData
import workout.model.Exercise
import com.gartanex.gartanex.data.db.entities.Exercise as ExerciseEntity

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

    /** A routine's exercises by position, without their sets and photos. */
    fun getRoutineExercises(routineId: Long): List<ExerciseEntity>

    fun getMaxId(): Long

    fun insert(exercise: ExerciseEntity)
}
