/*
 * Declares the blocking inserts that store a finished workout in the workout, exercise, set and
 * photo history tables. It also declares two reads by date: the stored workout, which is null when
 * absent, and its number of sets.
 */
package history

import com.gartanex.gartanex.data.db.entities.history.ExercisePhotoPlayerHistory
import com.gartanex.gartanex.data.db.entities.history.ExercisePlayerHistory
import com.gartanex.gartanex.data.db.entities.history.SetPlayerHistory
import com.gartanex.gartanex.data.db.entities.history.WorkoutPlayerHistory
import java.util.Date

/** Writes of `workouts_players_history`. */
interface RoutineHistoryDao {
    fun insertWorkout(workout: WorkoutPlayerHistory)

    fun insertExercises(exercises: List<ExercisePlayerHistory>)

    fun insertSets(sets: List<SetPlayerHistory>)

    fun insertPhotos(photos: List<ExercisePhotoPlayerHistory>)

    fun getWorkout(date: Date): WorkoutPlayerHistory?

    fun countSets(date: Date): Int
}
