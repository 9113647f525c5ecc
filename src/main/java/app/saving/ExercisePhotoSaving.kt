/*
 * Mutable record linking a photo URL to an exercise and a workout.
 */
package app.saving

data class ExercisePhotoSaving(
    var id: Long = 0,
    var exerciseId: Long = 0,
    var workoutId: Long = 0,
    var photoUrl: String = ""
)
