/*
 * Mutable record of one set of an exercise, with a hand-written toString.
 */
package workout.model

data class WorkoutSet (
    var id: Long = 0,
    var exerciseId: Long = 0,
    var position: Long = -1,
    var weight: Float = -1f,
    var count: Int = -1,
    var reps: Int = -1,
    var distance: Float = -1f,
    var duration: Int = -1
) {
    /**
     * Prints the class name as Set rather than WorkoutSet, followed by every field in declaration
     * order.
     */
    override fun toString(): String =
        "Set(id=$id, exerciseId=$exerciseId, position=$position, weight=$weight, count=$count, reps=$reps, " +
            "distance=$distance, duration=$duration)"
}
