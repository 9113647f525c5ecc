/*
 * Mutable record of a named routine with its position and its workout id.
 */
package app.saving

data class RoutineSaving(
    var id: Long = 0,
    var workoutId: Long = 0,
    var name: String = "",
    var position: Long = 0
)
