/*
 * Holds the player state for the workout player's notification service, fed by the PlayerSession
 * taken from the application's component. The constructor seeds a WorkoutPlayerState from user and
 * repository settings, then subscribes to four session streams: the session itself, the played
 * exercise position, the played set and the timer. The last three are subjects turned into
 * Flowables that keep only the latest value under backpressure. Each stream pairs a handler given
 * this view model with an error handler that takes no such reference. getCurrentItem reads the
 * current item from the resulting state.
 */
package com.gartanex.gartanex.ui.workout_player.player_service

import android.app.Application
import app.shared.core.ui.player.service.OnExercisePositionError
import app.shared.core.ui.player.service.OnExercisePositionPlayed
import app.shared.core.ui.player.service.OnSessionChanged
import app.shared.core.ui.player.service.OnSessionError
import app.shared.core.ui.player.service.OnSetPlayed
import app.shared.core.ui.player.service.OnSetPlayedError
import app.shared.core.ui.player.service.OnTimerError
import app.shared.core.ui.player.service.OnTimerTick
import app.shared.core.ui.player.service.WorkoutPlayerState
import app.shared.core.ui.player.events.PlaybackEvent
import app.shared.core.data.PlayerSession
import app.shared.core.data.model.player.PlayerItem
import app.shared.core.rx.FlowableSchedulers
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.ui.common.BaseViewModel
import f1.p.o
import j1.a.BackpressureStrategy

class WorkoutPlayerNotificationServiceViewModel(application: Application) : BaseViewModel<WorkoutPlayerState>(application) {

    /**
     * The cast throws ClassCastException unless the application is a GartaNexApp.
     */
    var playerSession: PlayerSession = (application as GartaNexApp).appComponent.getPlayerSession()

    val playbackEvents = o<PlaybackEvent>()

    init {
        // The metric flag comes from userManager, and the always-active and rest-time settings
        // come from the repository; the two nulls, empty item list, index 0 and false are the
        // starting values before any stream delivers.
        state.b(
            WorkoutPlayerState(
                userManager.isMetric(),
                repository.showWorkoutPlayedAlwaysActive(),
                repository.getRestTimeBetweenExercises(),
                null,
                null,
                emptyList(),
                0,
                false
            )
        )

        // The session stream is subscribed as it is, while the three subjects below are first
        // converted to Flowables.
        addDisposable(
            playerSession.observeSession()
                .a(FlowableSchedulers)
                .a(
                    OnSessionChanged(this),
                    OnSessionError
                )
        )

        // With LATEST, positions that arrive while the consumer lags are dropped, so only the
        // newest position is handled.
        addDisposable(
            playerSession.playedExercisePositionSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .a(FlowableSchedulers)
                .a(
                    OnExercisePositionPlayed(this),
                    OnExercisePositionError
                )
        )

        addDisposable(
            playerSession.playedSetSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .a(FlowableSchedulers)
                .a(
                    OnSetPlayed(this),
                    OnSetPlayedError
                )
        )

        // Timer ticks also use LATEST, so a slow consumer receives the most recent tick instead of
        // a backlog.
        addDisposable(
            playerSession
                .timerSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .a(FlowableSchedulers)
                .a(
                    OnTimerTick(this),
                    OnTimerError
                )
        )
    }

    /**
     * With no arguments it returns items[currentItemIndex]; for example, index 2 of a five-item
     * list gives the third item. An index outside 0 until size throws IndexOutOfBoundsException,
     * and a null state throws at the !! in either default.
     */
    fun getCurrentItem(
        list: List<PlayerItem> = state.a()!!.items,
        currentIndex: Int = state.a()!!.currentItemIndex
    ) = list[currentIndex]
}
