package savings

/** Writes of `exercises_savings` and `sets_savings`. */
interface ExerciseSavingsDao {
    /** Copies the plan's exercises and then their sets under the saved plan [workoutId]. */
    fun save(workoutId: Long)

    /** Copies the saved plan's exercises and then their sets back into `exercises` and `sets`. */
    fun restore(workoutId: Long)
}
