package com.gartanex.gartanex.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.core.player.session.data.model.ExerciseSetList
import app.core.player.session.data.model.TimerDisplay
import app.core.player.session.data.model.TimerDisplay.Phase
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.db.entities.history.ExercisePhotoPlayerHistory
import com.gartanex.gartanex.data.db.entities.history.ExercisePlayerHistory
import com.gartanex.gartanex.data.db.entities.history.SetPlayerHistory
import com.gartanex.gartanex.data.db.entities.history.WorkoutPlayerHistory
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.SetPlayerStatus
import com.gartanex.gartanex.data.model.WorkoutPlayer
import com.gartanex.gartanex.util.TimeFormatter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Date

/**
 * The live workout, one for the process: the screen, its notification and the sort screen act on
 * it. The current set is STARTED while it is done (a reps set) or timed (a timed set after Start),
 * RESTING while the rest before it counts down or a timed set waits for Start. Done and Skip move
 * on to the next waiting set of the exercise (after the exercise's rest), then of the following
 * exercises (after the rest between exercises). Runs on the main thread.
 */
class WorkoutRepository(private val context: Context, val dataStore: WorkoutRepository2) {

    val playerData = MutableLiveData<WorkoutPlayer>()

    /** The clock of the current set. */
    val timerDisplay = MutableLiveData<TimerDisplay>()

    /** Set by a change of values, so that the screen keeps the page it shows. */
    var pagingPending = false

    /** Sets whose values were changed while playing. */
    val pendingSets = mutableListOf<ExerciseSet>()

    /** Exercises added while playing. */
    val addedExercises = mutableListOf<Exercise>()

    /** When the workout started (ms). */
    var startTime = 0L
        private set

    /** Whether the played workout differs from the plan, so that it may be saved into it. */
    val isNewWorkout: Boolean
        get() = pendingSets.isNotEmpty() || addedExercises.isNotEmpty()

    private val handler = Handler(Looper.getMainLooper())
    private var phase = Phase.NONE
    private var phaseStart = 0L
    private var countdown = 0
    private val tick = Runnable { onTick() }

    /** Builds the live workout of [exercises] (those with sets) in their order and starts it. */
    fun createWorkoutPlayer(exercises: List<Exercise>, restSeconds: Int): Single<WorkoutPlayer> = Single.fromCallable {
        val played = exercises.filter { it.sets.isNotEmpty() }
        if (played.isEmpty()) throw IllegalStateException(context.getString(R.string.workout_player_nothing_to_play))
        val player = WorkoutPlayer(played[0].routineId, played.map { ExerciseSetList.of(it) }.toMutableList(), restSeconds)
        pendingSets.clear()
        addedExercises.clear()
        startTime = System.currentTimeMillis()
        dataStore.isPlaying.value = true
        play(player, 0, 0, 0)
        player
    }

    /** Marks the current set: STARTED starts a timed set; DONE and SKIPPED end it and move on. */
    fun updatePlayerStatus(status: SetPlayerStatus) {
        val player = playerData.value ?: return
        if (player.setIndex < 0) return
        val sets = player.exercises[player.exerciseIndex].sets
        val set = sets[player.setIndex]
        when (status) {
            SetPlayerStatus.STARTED -> {
                if (set.status != SetPlayerStatus.RESTING) return
                sets[player.setIndex] = set.copy(status = status)
                startClock(Phase.WORK, if (set.type == ExerciseType.NONWEIGHTS) set.duration else 0)
                playerData.value = player
            }
            SetPlayerStatus.DONE, SetPlayerStatus.SKIPPED -> {
                sets[player.setIndex] = set.copy(status = status)
                next(player)
            }
            else -> {
                sets[player.setIndex] = set.copy(status = status)
                playerData.value = player
            }
        }
    }

    /** Replaces set [setIndex] of exercise [exerciseIndex] with [set] (changed values). */
    fun updateSet(exerciseIndex: Int, set: ExerciseSet, setIndex: Int) {
        val player = playerData.value ?: return
        player.exercises[exerciseIndex].sets[setIndex] = set
        pendingSets.add(set)
        pagingPending = true
        if (exerciseIndex == player.exerciseIndex && setIndex == player.setIndex && phase == Phase.NONE) {
            showClock(Phase.NONE, set.duration)
        }
        playerData.value = player
    }

    fun setReps(reps: Int) = updateCurrentSet { it.copy(reps = reps.coerceAtLeast(0)) }

    fun setDuration(duration: Int) = updateCurrentSet { it.copy(duration = duration.coerceAtLeast(0)) }

    fun setWeight(weight: Float) = updateCurrentSet { it.copy(weight = weight.coerceAtLeast(0f)) }

    fun setDistance(distance: Float) = updateCurrentSet { it.copy(distance = distance.coerceAtLeast(0f)) }

    /** Plays exercise [position] from its first waiting set; the set left goes back to waiting. */
    fun setCurrentPosition(position: Int) {
        val player = playerData.value ?: return
        val setIndex = player.exercises[position].sets.indexOfFirst { it.status == SetPlayerStatus.WAITING }
        if (setIndex < 0) return
        if (player.setIndex >= 0) {
            val sets = player.exercises[player.exerciseIndex].sets
            sets[player.setIndex] = sets[player.setIndex].copy(status = SetPlayerStatus.WAITING)
        }
        play(player, position, setIndex, 0)
    }

    /** Adds [exercise] to the workout; a finished workout goes on with it. */
    fun saveExercise(exercise: Exercise) {
        val player = playerData.value ?: return
        player.exercises.add(ExerciseSetList.of(exercise))
        addedExercises.add(exercise)
        if (player.setIndex < 0 && exercise.sets.isNotEmpty()) play(player, player.exercises.lastIndex, 0, 0)
        else playerData.value = player
    }

    /** Ends the workout's clock. */
    fun dispose() {
        handler.removeCallbacks(tick)
        phase = Phase.NONE
        addedExercises.clear()
        dataStore.isPlaying.value = false
    }

    private fun updateCurrentSet(change: (ExerciseSet) -> ExerciseSet) {
        val player = playerData.value ?: return
        if (player.setIndex < 0) return
        updateSet(player.exerciseIndex, change(player.exercises[player.exerciseIndex].sets[player.setIndex]), player.setIndex)
    }

    /** Makes set [setIndex] of exercise [exerciseIndex] the current one, after [rest] seconds. */
    private fun play(player: WorkoutPlayer, exerciseIndex: Int, setIndex: Int, rest: Int) {
        player.exerciseIndex = exerciseIndex
        player.setIndex = setIndex
        val sets = player.exercises[exerciseIndex].sets
        val set = sets[setIndex]
        val resting = rest > 0 || set.type == ExerciseType.NONWEIGHTS
        sets[setIndex] = set.copy(status = if (resting) SetPlayerStatus.RESTING else SetPlayerStatus.STARTED)
        when {
            rest > 0 -> startClock(Phase.REST, rest)
            resting -> showClock(Phase.NONE, set.duration)
            else -> startClock(Phase.WORK, 0)
        }
        playerData.value = player
    }

    private fun next(player: WorkoutPlayer) {
        val current = player.exerciseIndex
        for (index in (current until player.exercises.size) + (0 until current)) {
            val exercise = player.exercises[index]
            val setIndex = exercise.sets.indexOfFirst { it.status == SetPlayerStatus.WAITING }
            if (setIndex >= 0) {
                play(player, index, setIndex, (if (index == current) exercise.rest else player.restBetweenExercises).coerceAtLeast(0))
                return
            }
        }
        player.setIndex = -1
        showClock(Phase.FINISHED, ((System.currentTimeMillis() - startTime) / 1000).toInt())
        playerData.value = player
    }

    /** Counts [seconds] down, or up from 0 when [seconds] is 0. */
    private fun startClock(phase: Phase, seconds: Int) {
        handler.removeCallbacks(tick)
        this.phase = phase
        countdown = seconds
        phaseStart = SystemClock.elapsedRealtime()
        onTick()
    }

    private fun showClock(phase: Phase, seconds: Int) {
        handler.removeCallbacks(tick)
        this.phase = phase
        timerDisplay.value = TimerDisplay(TimeFormatter.formatTime(seconds), phase, 0)
    }

    private fun onTick() {
        val elapsedMillis = SystemClock.elapsedRealtime() - phaseStart
        val elapsed = (elapsedMillis / 1000).toInt()
        if (countdown > 0 && elapsed >= countdown) {
            onCountdownEnd()
            return
        }
        val color = when (phase) {
            Phase.WORK -> R.color.workingTimerColor
            Phase.REST -> R.color.restingTimerColor
            else -> R.color.timeoutTimerColor
        }
        val seconds = if (countdown > 0) countdown - elapsed else elapsed
        timerDisplay.value = TimerDisplay(TimeFormatter.formatTime(seconds), phase, ContextCompat.getColor(context, color))
        handler.postDelayed(tick, 1000 - elapsedMillis % 1000)
    }

    /** A rest before a reps set starts the set; else the time is over and counts on. */
    private fun onCountdownEnd() {
        val player = playerData.value
        if (phase == Phase.REST && player != null && player.setIndex >= 0) {
            val sets = player.exercises[player.exerciseIndex].sets
            val set = sets[player.setIndex]
            if (set.type == ExerciseType.WEIGHTS) {
                sets[player.setIndex] = set.copy(status = SetPlayerStatus.STARTED)
                startClock(Phase.WORK, 0)
                playerData.value = player
                return
            }
        }
        startClock(Phase.TIMEOUT, 0)
    }

    /** Writes the played workout (its done sets) into the history tables; hands on [date]. */
    class SaveWorkoutTask(
        private val repository: WorkoutRepository,
        private val workoutPlayer: WorkoutPlayer,
        private val date: Date,
        private val length: Long
    ) : SingleOnSubscribe<Date> {
        override fun subscribe(emitter: SingleEmitter<Date>) {
            val db = repository.dataStore.database
            val played = workoutPlayer.exercises.filter { exercise -> exercise.sets.any { it.status == SetPlayerStatus.DONE } }
            db.runInTransaction(Runnable {
                val routineName = db.routineDao.getName(workoutPlayer.routineId) ?: ""
                db.routineHistoryDao.insertWorkout(WorkoutPlayerHistory(date, length.toInt(), played.size, routineName))
                db.routineHistoryDao.insertExercises(played.mapIndexed { position, e ->
                    ExercisePlayerHistory(date, e.id, e.name, e.muscle, e.type, e.color, e.notes, e.rest, e.linkId, position.toLong())
                })
                db.routineHistoryDao.insertSets(played.flatMap { e ->
                    e.sets.filter { it.status == SetPlayerStatus.DONE }.map { s ->
                        SetPlayerHistory(if (s.id > 0) s.id else s.index + 1L, date, e.id, s.index.toLong(), s.count,
                            s.weight, s.reps, s.distance, s.duration)
                    }
                })
                db.routineHistoryDao.insertPhotos(played.flatMap { e ->
                    e.photos.mapIndexed { i, p -> ExercisePhotoPlayerHistory(if (p.id > 0) p.id else i + 1L, date, e.id, p.url) }
                })
            })
            emitter.onSuccess(date)
        }
    }
}
