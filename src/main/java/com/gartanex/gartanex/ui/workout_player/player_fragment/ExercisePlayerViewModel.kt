/*
 * Hands a player screen two LiveData streams taken from the application object: a playing flag
 * from one repository and the live workout from the other. Each getter returns the repository's
 * own LiveData, so observers see repository updates directly and the view model keeps no copy.
 */
package com.gartanex.gartanex.ui.workout_player.player_fragment

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.WorkoutPlayer

class ExercisePlayerViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository: WorkoutRepository
    private val dataStore: WorkoutRepository2

    init {
        // The cast throws ClassCastException unless the application is a GartaNexApp.
        with(application as GartaNexApp) {
            this@ExercisePlayerViewModel.repository = playerRepository
            // Inside with, repository names the app's property, not the field set just above.
            dataStore = repository
        }
    }

    fun getIsPlaying(): LiveData<Boolean> {
        return dataStore.isPlaying
    }

    /** The live workout. */
    fun getWorkoutPlayer(): LiveData<WorkoutPlayer> = repository.playerData
}
