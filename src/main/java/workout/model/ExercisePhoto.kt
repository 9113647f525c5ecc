/*
 * Mutable record linking one photo URL to an exercise through exerciseId.
 */
package workout.model

data class ExercisePhoto (
    var id: Long = 0,
    var exerciseId: Long = 0,
    var photoUrl: String = ""
)
