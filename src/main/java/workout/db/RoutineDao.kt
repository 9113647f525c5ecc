package workout.db

import androidx.lifecycle.LiveData
import workout.model.Routine

interface RoutineDao {
    fun getAll(): List<Routine>

    /** The plan's routines by position, read again whenever `routines` changes. */
    fun getAllRoutines(): LiveData<List<Routine>>

    /** Clears the plan; its exercises, sets, photos and reminders go by cascade. */
    fun deleteAll()

    fun getName(routineId: Long): String?
}
