/*
 * Declares the history reads and the workout delete that HistoryQueriesImpl runs. The LiveData
 * methods query again whenever the tables they read change. getWorkout, getExerciseHistory and
 * deleteWorkout run synchronously on the caller's thread. Every date is matched to the exact
 * millisecond.
 */
package history

import androidx.lifecycle.LiveData
import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem
import com.gartanex.gartanex.data.db.entities.history.WorkoutHistoryItem
import com.gartanex.gartanex.data.db.entities.relations.ExerciseHistoryItem2
import com.gartanex.gartanex.data.db.entities.relations.MuscleCount
import com.gartanex.gartanex.data.db.entities.relations.WeekdayCount
import com.gartanex.gartanex.data.db.entities.relations.WorkoutHistoryItem2
import com.gartanex.gartanex.data.db.entities.relations.WorkoutsGeneralStats
import java.util.Date

/** Reads of the history the player saved (for the history and statistics screens), and the delete of a past workout. */
interface HistoryQueries {
    fun getWorkouts(): LiveData<List<WorkoutHistoryItem2>>
    fun getExercises(): LiveData<List<ExerciseHistoryItem2>>
    /**
     * Null when no workout has exactly this date.
     */
    fun getWorkout(date: Date): WorkoutHistoryItem?
    fun getExerciseHistory(name: String): List<ExerciseHistoryItem>
    fun deleteWorkout(date: Date)
    fun getWeeklyWorkoutDistribution(): LiveData<List<WeekdayCount>>
    fun getWorkoutsGeneralStats(): LiveData<WorkoutsGeneralStats>
    fun getMuscleCountStats(): LiveData<List<MuscleCount>>
}
