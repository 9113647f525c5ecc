package workout.db

import workout.model.Routine

interface RoutineDao {
    fun getAll(): List<Routine>

    fun getName(routineId: Long): String?
}
