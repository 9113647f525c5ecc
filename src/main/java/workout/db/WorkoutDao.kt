package workout.db

import workout.model.Workout

interface WorkoutDao {
    fun getAll(): List<Workout>
}
