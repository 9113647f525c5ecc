/*
 * Turns a stream of player messages into reactive state for a countdown screen: the exercise, the
 * set, a done flag and a formatted timer display. Each is held in a BehaviorSubject and exposed as
 * a Flowable that keeps only the latest value. handleMessage compares each part of a message with
 * the last value published and pushes only what changed. A new timer state disposes the previous
 * ticker and starts a 100 ms interval that recomputes the display from wall-clock time. Once a set
 * is done or skipped, the ticker is cancelled and the message's timer state is ignored.
 */
package app.countdown

import player.CountDownTimer
import player.CountUpTimer
import player.PlayedExercise
import player.PlayedSet
import player.PlayerEventType
import player.PlayerMessage
import player.SetStatus
import player.TimerDisplay
import player.TimerState
import util.media.DurationFormatter
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CountdownController(playerMessage: PlayerMessage) {
  /**
   * BehaviorSubjects keep their last value, so late subscribers get the current state at once and
   * handleMessage can compare against it.
   */
  private val playerStateSubject: BehaviorSubject<PlayedExercise> = BehaviorSubject.create()
  private val taskStateSubject: BehaviorSubject<PlayedSet> = BehaviorSubject.create()
  private val timerStateSubject: BehaviorSubject<TimerDisplay> = BehaviorSubject.create()
  private val doneSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
  /**
   * Unlike the other subjects, events here are not replayed to later subscribers.
   */
  val notificationSubject: PublishSubject<PlayerEventType> = PublishSubject.create()
  /**
   * Last timer state applied; it is null until the first message, so the first timer state always
   * starts a ticker.
   */
  private var currentState: TimerState? = null
  /**
   * At most one ticker lives at a time, because each start disposes the previous one.
   */
  private var timerDisposable: Disposable? = null

  val startSeconds: Int
  val restSeconds: Int
  private val autoAdvance: Boolean

  val isAutoAdvance get() = autoAdvance

  /** The pro flag and the weight and distance units of the first message; missing ones are false and 0. */
  val isPro = playerMessage.isPro ?: false
  val weightMetric = playerMessage.weightMetric ?: 0
  val distanceMetric = playerMessage.distanceMetric ?: 0

  init {
    // Runs before the three fields below are assigned, so handleMessage must not read them; the
    // subjects above already exist.
    handleMessage(playerMessage)

    // Missing durations fall back to 1 second.
    startSeconds = playerMessage.startSeconds ?: 1
    restSeconds = playerMessage.restSeconds ?: 1
    autoAdvance = playerMessage.autoAdvance ?: false
  }

  fun handleMessage(playerMessage: PlayerMessage) {
    if (playerMessage.playedExercise != playerStateSubject.value) {
      playerStateSubject.onNext(playerMessage.playedExercise)
    }

    // Task state has changed; once it is done there's no timer logic left to do.
    if (playerMessage.playedSet != taskStateSubject.value) {
      taskStateSubject.onNext(playerMessage.playedSet)
      // A set counts as done when its status is DONE or SKIPPED.
      val isDone = isTaskDone(playerMessage.playedSet)
      doneSubject.onNext(isDone)
      if (isDone) {
        cancelTimer()
        // Returning here skips the timer-state check, so currentState is not updated by a message
        // that finishes the set.
        return
      }
    }

    // Timer state has changed.
    if (playerMessage.timerState != currentState) {
      applyState(playerMessage.timerState)
    }
  }

  private fun applyState(state: TimerState) {
    // Recorded before the ticker starts, so the same state in a later message does not restart it;
    // states other than the two timer kinds start no ticker.
    currentState = state
    when (state) {
      is CountUpTimer  -> startCountUp(state)
      is CountDownTimer -> startCountdownFromDeadline(state)
      else             -> Unit
    }
  }

  private fun startCountUp(countUpTimer: CountUpTimer) {
    timerDisposable?.dispose()
    // Whole seconds since the start, truncated: 2900 ms elapsed shows 2.
    val elapsedSeconds = ((System.currentTimeMillis() - countUpTimer.startTimeInMillis) / 1000).toInt()
    timerStateSubject.onNext(TimerDisplay(DurationFormatter.format(elapsedSeconds), TimerDisplay.Phase.COUNT_UP))

    timerDisposable = Observable.interval(100L, TimeUnit.MILLISECONDS)
      .subscribe(CountUpTick(countUpTimer, this))
  }

  private fun startCountdownFromDeadline(countDownTimer: CountDownTimer) {
    timerDisposable?.dispose()

    // The first value uses the full span from start to end, not the time left now: a 30500 ms span
    // gives 30 through integer division, and later ticks recompute it from the clock.
    val initialSecondsRemaining = ((countDownTimer.endTimeInMillis - countDownTimer.startTimeInMillis) / 1000).toInt()

    // Needs a PlayedSet already published; handleMessage publishes the set before it applies a
    // timer state.
    val playedSet = taskStateSubject.value!!
    val phase = when (playedSet.status) {
      // REST and WAITING_FOR_START show the rest phase, and every other status counts as working.
      SetStatus.REST, SetStatus.WAITING_FOR_START -> TimerDisplay.Phase.REST
      else -> TimerDisplay.Phase.WORKING
    }
    publishTimerState(initialSecondsRemaining, phase)
    // Ticks are handled on the main thread, as messages are, so a finished tick never disposes a newer ticker.
    timerDisposable = Observable.interval(100L, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(CountDownTick(countDownTimer, this, phase))
  }

  fun cancelTimer() = timerDisposable?.dispose()

  private fun publishTimerState(secondsRemaining: Int, phase: TimerDisplay.Phase) {
    // There is no time left, it's done!
    if (secondsRemaining <= 0) {
      cancelTimer()
      timerStateSubject.onNext(TimerDisplay(DurationFormatter.format(0), TimerDisplay.Phase.TIMES_UP))
      return
    }

    // Publish if the (end time - current time) display value has changed.
    val lastState = timerStateSubject.value
    val newDisplay = DurationFormatter.format(secondsRemaining)
    // Ticks come every 100 ms but the text changes about once a second, so this comparison drops
    // the repeats.
    if (newDisplay != lastState?.text) {
      timerStateSubject.onNext(TimerDisplay(DurationFormatter.format(secondsRemaining), phase))
    }
  }

  /**
   * LATEST keeps only the newest value for a subscriber that falls behind.
   */
  fun doneFlowable(): Flowable<Boolean> = doneSubject.toFlowable(BackpressureStrategy.LATEST)

  fun playerStateFlowable(): Flowable<PlayedExercise> = playerStateSubject.toFlowable(BackpressureStrategy.LATEST)

  fun taskStateFlowable(): Flowable<PlayedSet> = taskStateSubject.toFlowable(BackpressureStrategy.LATEST)

  fun timerStateFlowable(): Flowable<TimerDisplay> = timerStateSubject.toFlowable(BackpressureStrategy.LATEST)

  fun emitNotification(notificationEvent: PlayerEventType) = notificationSubject.onNext(notificationEvent)

  private fun isTaskDone(playedSet: PlayedSet) = playedSet.status == SetStatus.DONE || playedSet.status == SetStatus.SKIPPED

  class CountDownTick(
    private val countDownTimer: CountDownTimer,
    private val controller: CountdownController,
    private val phase: TimerDisplay.Phase
  ) : (Long) -> Unit {
    override fun invoke(tick: Long) {
      val remainingMs = countDownTimer.endTimeInMillis - System.currentTimeMillis()
      // Rounds up, so 29001 ms left shows 30, and the value reaches 0 only once the deadline has
      // passed.
      val secondsRemaining = Math.ceil(remainingMs / 1_000.0).toInt()
      controller.publishTimerState(secondsRemaining, phase)
    }
  }

  class CountUpTick(
    private val countUpTimer: CountUpTimer,
    private val controller: CountdownController
  ) : (Long) -> Unit {
    override fun invoke(tick: Long) {
      val elapsedSeconds = ((System.currentTimeMillis() - countUpTimer.startTimeInMillis) / 1000).toInt()
      val display = DurationFormatter.format(elapsedSeconds)
      // Reads the enclosing controller's private subject, which a nested class may access, and
      // publishes only when the formatted text changes.
      if (display != controller.timerStateSubject.value?.text) {
        controller.timerStateSubject.onNext(TimerDisplay(display, TimerDisplay.Phase.COUNT_UP))
      }
    }
  }
}
