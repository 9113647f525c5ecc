/*
 * Immutable snapshot of workout notification data: the pro flag and two unit codes are required,
 * and the rest default to null or false.
 */
package workout

import player.PlayedExercise
import player.PlayedSet
import player.TimerDisplay

data class WorkoutPlayerNotificationState(
        val isPro : Boolean,
        val weightMetrics : Int,
        val distanceMetrics : Int,
        val playedSet : PlayedSet? = null,
        val playedExercise : PlayedExercise? = null,
        val finished : Boolean = false,
        val timerItem : TimerDisplay? = null
    )
