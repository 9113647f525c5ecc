package workout.db

import workout.model.WorkoutSet

interface ExerciseSetDao {
    fun getAll(): List<WorkoutSet>

    fun insert(set: WorkoutSet): Long

    fun deleteForExercise(exerciseId: Long)
}
