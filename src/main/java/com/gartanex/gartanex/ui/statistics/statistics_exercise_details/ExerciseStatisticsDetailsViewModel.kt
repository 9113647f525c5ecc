package com.gartanex.gartanex.ui.statistics.statistics_exercise_details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class ExerciseStatisticsDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Public so callers reach the repository directly; the cast fails unless the application is
     * GartaNexApp.
     */
    var repository: WorkoutRepository2 = (application as GartaNexApp).repository

}
