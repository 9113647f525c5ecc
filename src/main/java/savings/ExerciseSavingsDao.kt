package savings

/** Writes of `exercises_savings`. */
interface ExerciseSavingsDao
