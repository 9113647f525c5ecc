package app.backup

import com.gartanex.gartanex.data.db.entities.ExerciseType
import java.util.Date

/*
 * The rows of the four player-history tables as the exporter reads them.
 * A history child row names its workout by the workout's date, here workoutHistoryId, and its exercise by the
 * exercise's id, here exerciseId, as the exporter reads them.
 */

data class WorkoutPlayerHistory(val date: Date, val length: Long, val exerciseCount: Int, val routineName: String)

data class ExercisePlayerHistory(
    val workoutHistoryId: Date,
    val exerciseId: Long,
    val name: String,
    val muscle: String,
    val type: ExerciseType,
    val color: Int,
    val notes: String,
    val rest: Int,
    val linkId: Int,
    val position: Int,
)

data class SetPlayerHistory(
    val id: Long,
    val workoutHistoryId: Date,
    val exerciseId: Long,
    val position: Int,
    val count: Int,
    val weight: Float,
    val reps: Int,
    val distance: Float,
    val duration: Int,
)

data class ExercisePhotoPlayerHistory(val id: Long, val workoutHistoryId: Date, val exerciseId: Long, val photoUrl: String)
