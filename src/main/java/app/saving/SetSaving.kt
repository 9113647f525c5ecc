/*
 * Mutable record of one set of an exercise; position and each measurement field default to -1.
 */
package app.saving

data class SetSaving(
    var id: Long = 0,
    var workoutId: Long = 0,
    var exerciseId: Long = 0,
    var position: Long = -1,
    var weight: Float = -1F,
    var count: Int = -1,
    var reps: Int = -1,
    var distance: Float = -1F,
    var duration: Int = -1
)
