/*
 * Gives the activity the app-wide WorkoutRepository2 held by GartaNexApp, so history reads and
 * deletions go through that single repository instance.
 */
package com.gartanex.gartanex.ui.history.history_details_workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class HistoryWorkoutDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast requires the application to be GartaNexApp.
     */
    val repository: WorkoutRepository2 = (application as GartaNexApp).repository
}
