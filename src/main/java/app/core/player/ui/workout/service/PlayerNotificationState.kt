package app.core.player.ui.workout.service

import app.core.player.session.data.model.TimerDisplay
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.WorkoutPlayer

/** What the player notification shows: the live workout and its clock. */
class PlayerNotificationState {
    var workoutPlayer: WorkoutPlayer? = null
    var timerDisplay: TimerDisplay? = null

    /** The set being played, null when none is left. */
    val currentSet: ExerciseSet?
        get() = workoutPlayer?.let { if (it.setIndex < 0) null else it.exercises[it.exerciseIndex].sets[it.setIndex] }
}
