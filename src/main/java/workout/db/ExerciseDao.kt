package workout.db

import workout.model.Exercise
import com.gartanex.gartanex.data.db.entities.Exercise as ExerciseEntity

interface ExerciseDao {
    fun getAll(): List<Exercise>

    /** A routine's exercises by position, without their sets and photos. */
    fun getRoutineExercises(routineId: Long): List<ExerciseEntity>

    fun getMaxId(): Long

    fun insert(exercise: ExerciseEntity)
}
