package player

/**
 * What the Dart player sends down to the native notification: the exercise, the set and the timer as they
 * stand, with the units and the pro flag. CountdownController also reads startSeconds, restSeconds and
 * autoAdvance, which the message does not carry, so they stay null.
 */
data class PlayerMessage(
    val playedExercise: PlayedExercise,
    val playedSet: PlayedSet,
    val timerState: TimerState,
    val weightMetric: Int? = null,
    val distanceMetric: Int? = null,
    val isPro: Boolean? = null,
    val startSeconds: Int? = null,
    val restSeconds: Int? = null,
    val autoAdvance: Boolean? = null,
)

data class PlayedExercise(val name: String, val photoUrl: String?, val setsAmount: Int)

/** A set's state in the player; [key] is the name the Dart side sends. */
enum class SetStatus(val key: String) {
    WAITING_FOR_START("waitingForStart"),
    STARTED("started"),
    REST("rest"),
    DONE("done"),
    SKIPPED("skipped"),
}

sealed class PlayedSet {
    abstract val status: SetStatus
    abstract val position: Int
}

data class WeightSetPlayedSet(
    override val status: SetStatus,
    override val position: Int,
    val reps: Int,
    val weight: Float?,
) : PlayedSet()

data class NonWeightSetPlayedSet(
    override val status: SetStatus,
    override val position: Int,
    val distance: Float?,
    val duration: Int?,
) : PlayedSet()

/** The player's timer as times since the epoch, in milliseconds. */
sealed class TimerState

data class CountUpTimer(val startTimeInMillis: Long) : TimerState()

data class CountDownTimer(val startTimeInMillis: Long, val endTimeInMillis: Long) : TimerState()
