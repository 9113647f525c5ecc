package workout.db

import workout.model.ExercisePhoto

interface ExercisePhotoDao {
    fun getAll(): List<ExercisePhoto>

    fun insert(photo: ExercisePhoto): Long

    fun deleteForExercise(exerciseId: Long)
}
