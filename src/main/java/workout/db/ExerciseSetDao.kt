package workout.db

import workout.model.WorkoutSet

interface ExerciseSetDao {
    fun getAll(): List<WorkoutSet>
}
