/*
 * Reads, inserts and deletes exercise photos in two row types: a model type for whole-table reads
 * and an entity type for one exercise's photos.
 */
package workout.db

import workout.model.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExercisePhoto as ExercisePhotoEntity

interface ExercisePhotoDao {
    fun getAll(): List<ExercisePhoto>

    fun insert(photo: ExercisePhoto): Long

    fun deleteForExercise(exerciseId: Long)

    fun getExercisePhotos(exerciseId: Long): List<ExercisePhotoEntity>

    fun insert(photo: ExercisePhotoEntity)
}
