package savings

/** Writes of `routines_reminders_savings`. */
interface ReminderSavingsDao {
    fun save(workoutId: Long)

    fun restore(workoutId: Long)
}
