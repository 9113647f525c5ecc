package workout.db

import androidx.lifecycle.LiveData
import workout.model.Workout

interface WorkoutDao {
    fun getAll(): List<Workout>

    /** The saved plans, newest first, read again whenever `workouts` changes. */
    fun loadAll(): LiveData<List<Workout>>

    fun insert(workout: Workout): Long

    /** Deletes a saved plan; its `*_savings` rows go by cascade. */
    fun delete(id: Long)
}
