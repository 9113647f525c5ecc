package savings

/** Writes of `routines_reminders_savings`. */
interface ReminderSavingsDao
