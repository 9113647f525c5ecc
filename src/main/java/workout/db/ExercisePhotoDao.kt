package workout.db

import workout.model.ExercisePhoto

interface ExercisePhotoDao {
    fun getAll(): List<ExercisePhoto>
}
