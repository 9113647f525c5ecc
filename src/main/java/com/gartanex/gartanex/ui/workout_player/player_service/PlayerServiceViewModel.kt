/*
 * Merges the player session's workout data and timer display into one PlayerNotificationState
 * stream, and passes status and set changes straight to the session. Both mediator sources change
 * the single seeded state object and then reassign it, so each accepted change notifies observers
 * while they all share one instance. As with any MediatorLiveData, the sources are only observed
 * while the mediator itself has an active observer.
 */
package com.gartanex.gartanex.ui.workout_player.player_service

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.player.ui.workout.service.PlayerNotificationState

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.SetPlayerStatus

class PlayerServiceViewModel(application: Application) :
    AndroidViewModel(application) {

    val playerSession: WorkoutRepository
    private val dataStore: WorkoutRepository2

    val state: MediatorLiveData<PlayerNotificationState>

    init {
        // A non-GartaNexApp application makes this cast throw.
        with(application as GartaNexApp) {
            playerSession = playerRepository
            // Here repository resolves to the app's property, because the with receiver is
            // searched before the view model.
            dataStore = repository
        }

        // Seeded with an empty PlayerNotificationState so the value!! calls in both sources never meet null.
        state = MediatorLiveData<PlayerNotificationState>().apply {
            value = PlayerNotificationState()
            addSource(playerSession.playerData) {
                if (it != null) {
                    // apply edits the current object in place, and let then yields that same
                    // object; reassigning it is what makes LiveData emit again.
                    value = value!!
                        .apply { workoutPlayer = it }
                        .let { value }
                }
            }
            addSource(playerSession.timerDisplay) {
                if (it != null) {
                    // Skip re-emitting when the same timer display is already set
                    if (value!!.timerDisplay != null && value!!.timerDisplay == it)
                        return@addSource
                    value = value!!
                        .apply { timerDisplay = it }
                        .let { value }
                }
            }
        }
    }

    fun setPlayerStatus(setStatus: SetPlayerStatus) {
        playerSession.updatePlayerStatus(setStatus)
    }

    fun updateSet(exerciseIndex: Int, set: ExerciseSet, setIndex: Int) {
        playerSession.updateSet(exerciseIndex, set, setIndex)
    }

    fun observeState(): LiveData<PlayerNotificationState> = state
}
