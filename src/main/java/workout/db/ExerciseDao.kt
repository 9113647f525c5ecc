package workout.db

import workout.model.Exercise

interface ExerciseDao {
    fun getAll(): List<Exercise>
}
