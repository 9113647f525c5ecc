/*
 * Mutable exercise record tied to a routine and a workout, with type defaulting to WEIGHTS and
 * both rest and linkId defaulting to -1.
 */
package app.saving

import com.gartanex.gartanex.data.db.entities.ExerciseType

data class ExerciseSaving(
    var id: Long = 0,
    var routineId: Long = 0,
    var workoutId: Long = 0,
    var name: String = "",
    var position: Long = 0,
    var muscle: String = "",
    var type: ExerciseType = ExerciseType.WEIGHTS,
    var color: Int = 0,
    var notes: String = "",
    var rest: Int = -1,
    var linkId: Int = -1
)
