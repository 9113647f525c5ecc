/*
 * Gives the load-workout screen its list of workouts, taking the repository from the application
 * in init and running the DAO query only on first access.
 */
package com.gartanex.gartanex.ui.load_workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class LoadWorkoutViewModel(
    application: Application,
) : AndroidViewModel(application) {
    internal lateinit var repository: WorkoutRepository2
    /**
     * The lazy delegate defers loadAll until after init has assigned repository.
     */
    internal val workoutsData by
        lazy {
            repository.database
                .workoutDao
                .loadAll()
        }

    init {
        // The application must be a GartaNexApp, or this cast throws.
        repository = (application as GartaNexApp).repository
    }
}
