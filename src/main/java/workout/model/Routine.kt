/*
 * Mutable record of a named routine and its sort position.
 */
package workout.model

data class Routine (
    var id: Long = 0,
    var name: String = "",
    var position: Long = 0
)
