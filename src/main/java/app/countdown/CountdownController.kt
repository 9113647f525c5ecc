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
import java.util.concurrent.TimeUnit

/**
 * Keeps the latest exercise, set, timer display and done flag, and runs at most one ticker that
 * republishes the timer display.
 */
class CountdownController(playerMessage: PlayerMessage) {
  private val playerStateSubject: bh.a_2<PlayedExercise> = bh.a_2.J()
  private val taskStateSubject: bh.a_2<PlayedSet> = bh.a_2.J()
  private val timerStateSubject: bh.a_2<TimerDisplay> = bh.a_2.J()
  private val doneSubject: bh.a_2<Boolean> = bh.a_2.J()
  val notificationSubject: bh.b_2<PlayerEventType> = bh.b_2.J()
  private var currentState: TimerState? = null
  private var timerDisposable: hg.b_2? = null

  val startSeconds: Int
  val restSeconds: Int
  private val autoAdvance: Boolean

  val isAutoAdvance get() = autoAdvance

  init {
    handleMessage(playerMessage)

    // A missing start or rest length falls back to 1 second, and a missing auto-advance flag to
    // false.
    startSeconds = playerMessage.startSeconds ?: 1
    restSeconds = playerMessage.restSeconds ?: 1
    autoAdvance = playerMessage.autoAdvance ?: false
  }

  fun handleMessage(playerMessage: PlayerMessage) {
    // Republishes only when the value differs by equals, so repeated messages emit nothing new.
    if (playerMessage.playedExercise != playerStateSubject.K()) {
      playerStateSubject.c(playerMessage.playedExercise)
    }

    // Task state has changed; once it is done there's no timer logic left to do.
    if (playerMessage.playedSet != taskStateSubject.K()) {
      taskStateSubject.c(playerMessage.playedSet)
      val isDone = isTaskDone(playerMessage.playedSet)
      doneSubject.c(isDone)
      // A DONE or SKIPPED set stops the ticker and returns early, so a timer state in the same
      // message is never applied.
      if (isDone) {
        cancelTimer()
        return
      }
    }

    // Timer state has changed.
    if (playerMessage.timerState != currentState) {
      applyState(playerMessage.timerState)
    }
  }

  private fun applyState(state: TimerState) {
    // Stored before starting, so a repeated equal state does not restart the ticker.
    currentState = state
    when (state) {
      is CountUpTimer  -> startCountUp(state)
      is CountDownTimer -> startCountdownFromDeadline(state)
      else             -> Unit
    }
  }

  private fun startCountUp(countUpTimer: CountUpTimer) {
    // Disposes any running ticker first, so two tickers never publish at once.
    timerDisposable?.b()
    // Integer division truncates: 2,999 ms elapsed shows 2 seconds.
    val elapsedSeconds = ((System.currentTimeMillis() - countUpTimer.startTime) / 1000).toInt()
    timerStateSubject.c(TimerDisplay(DurationFormatter.format(elapsedSeconds), TimerDisplay.Phase.COUNT_UP))

    timerDisposable = eg.h_2.s(100L, TimeUnit.MILLISECONDS)
      .y(CountUpTick(countUpTimer, this))
  }

  private fun startCountdownFromDeadline(countDownTimer: CountDownTimer) {
    timerDisposable?.b()

    // The first display uses the whole span from start to end; the first tick then corrects it to
    // the time actually left.
    val initialSecondsRemaining = ((countDownTimer.endTime - countDownTimer.startTime) / 1000).toInt()

    // A played set must already have been published, or this throws.
    val currentState = taskStateSubject.K()!!
    val phase = when (currentState.status) {
      SetStatus.REST, SetStatus.WAITING_FOR_START -> TimerDisplay.Phase.REST
      else -> TimerDisplay.Phase.WORKING
    }
    publishTimerState(initialSecondsRemaining, phase)
    val source = eg.h_2.s(100L, TimeUnit.MILLISECONDS)
    timerDisposable = source
      .y(RestCountdownTick(countDownTimer, this, phase))
  }

  private fun cancelTimer() = timerDisposable?.b()

  private fun publishTimerState(secondsRemaining: Int, phase: TimerDisplay.Phase) {
    // There is no time left, it's done!
    if (secondsRemaining <= 0) {
      cancelTimer()
      timerStateSubject.c(TimerDisplay(DurationFormatter.format(0), TimerDisplay.Phase.TIMES_UP))
      return
    }

    // Publish if the (end time - current time) display value has changed.
    val lastState = timerStateSubject.K()
    val newDisplay = DurationFormatter.format(secondsRemaining)
    // Ticks run every 100 ms, so the display is compared as text and published about once per
    // second.
    if (newDisplay != lastState?.text) {
      timerStateSubject.c(TimerDisplay(DurationFormatter.format(secondsRemaining), phase))
    }
  }

  fun doneFlowable(): eg.d_2<Boolean> = doneSubject.G(eg.a_2.LATEST)

  fun playerStateFlowable(): eg.d_2<PlayedExercise> = playerStateSubject.G(eg.a_2.LATEST)

  fun taskStateFlowable(): eg.d_2<PlayedSet> = taskStateSubject.G(eg.a_2.LATEST)

  fun timerStateFlowable(): eg.d_2<TimerDisplay> = timerStateSubject.G(eg.a_2.LATEST)

  fun emitNotification(notificationEvent: PlayerEventType) = notificationSubject.c(notificationEvent)

  private fun isTaskDone(playedSet: PlayedSet) = playedSet.status == SetStatus.DONE || playedSet.status == SetStatus.SKIPPED

  class RestCountdownTick(
    private val countDownTimer: CountDownTimer,
    private val controller: CountdownController,
    private val phase: TimerDisplay.Phase
  ) : (Long) -> Unit {
    override fun invoke(tick: Long) {
      val remainingMs = countDownTimer.endTime - System.currentTimeMillis()
      // Rounds up: 1,200 ms left shows 2 and 1 ms shows 1, so TIMES_UP appears only once no time
      // remains.
      val secondsRemaining = Math.ceil(remainingMs / 1_000.0).toInt()
      controller.publishTimerState(secondsRemaining, phase)
    }
  }

  class CountUpTick(
    private val countUpTimer: CountUpTimer,
    private val controller: CountdownController
  ) : (Long) -> Unit {
    override fun invoke(tick: Long) {
      val elapsedSeconds = ((System.currentTimeMillis() - countUpTimer.startTime) / 1000).toInt()
      val display = DurationFormatter.format(elapsedSeconds)
      if (display != controller.timerStateSubject.K()?.text) {
        controller.timerStateSubject.c(TimerDisplay(display, TimerDisplay.Phase.COUNT_UP))
      }
    }
  }
}
