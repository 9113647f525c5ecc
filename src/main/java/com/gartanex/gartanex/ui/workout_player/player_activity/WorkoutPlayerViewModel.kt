package com.gartanex.gartanex.ui.workout_player.player_activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.SetPlayerStatus

//ViewModel for the workout player; holds the variables and update functions
class WorkoutPlayerViewModel(application: Application) : AndroidViewModel(application)
{
    //Local variables
    internal val repository: WorkoutRepository
    internal val dataStore: WorkoutRepository2

    //Initializer block. Getting the references to the repositories
    init
    {
        // The Application must be a GartaNexApp, otherwise this cast throws
        // ClassCastException.
        repository = (application as GartaNexApp).playerRepository
        // The cast above smart-casts application, so dataStore is reachable without a second cast.
        dataStore = application.repository
    }

    //Passing the player status update to the repository
    fun updatePlayerStatus(setStatus: SetPlayerStatus)
    {
        repository.updatePlayerStatus(setStatus)
    }

    //Updating the individual set values on a current exercise
    fun updateSet(exerciseIndex: Int, set: ExerciseSet, setIndex: Int)
    {
        // setIndex comes last here, after the set, not next to exerciseIndex.
        repository.updateSet(exerciseIndex, set, setIndex)
    }
}
