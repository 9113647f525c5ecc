package savings

/** Writes of `routines_savings`. */
interface RoutineSavingsDao {
    /** Copies the plan's routines under the saved plan [workoutId]. */
    fun save(workoutId: Long)

    /** Copies the saved plan's routines back into `routines`. */
    fun restore(workoutId: Long)
}
