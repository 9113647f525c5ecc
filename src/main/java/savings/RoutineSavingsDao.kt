package savings

/** Writes of `routines_savings`. */
interface RoutineSavingsDao
