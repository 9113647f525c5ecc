package history

/** Writes of `workouts_players_history`. */
interface RoutineHistoryDao
