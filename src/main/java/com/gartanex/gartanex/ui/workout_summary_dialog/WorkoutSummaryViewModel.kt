package com.gartanex.gartanex.ui.workout_summary_dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class WorkoutSummaryViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Construction throws ClassCastException unless the running Application is a GartaNexApp.
     */
    private val repository: WorkoutRepository2 =
        (application as GartaNexApp).repository

}
