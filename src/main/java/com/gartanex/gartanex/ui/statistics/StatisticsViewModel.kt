/*
 * Exposes the chart end-of-data flag from the application-wide WorkoutRepository2 as LiveData for
 * the statistics screen.
 */
package com.gartanex.gartanex.ui.statistics

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class StatisticsViewModel(application: Application) : AndroidViewModel(application) {
    private var repository: WorkoutRepository2

    init {
        // The cast requires the application to be GartaNexApp.
        repository = (application as GartaNexApp).getRepository()
    }

    fun endReached(): LiveData<Boolean> {
        return repository.endReachedChart
    }
}
