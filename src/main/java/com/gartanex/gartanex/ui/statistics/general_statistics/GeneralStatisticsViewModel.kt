/*
 * Gives the general statistics screen three statistics queries from the shared repository's
 * database DAO. Each query is created lazily on first access and then reused for the life of the
 * view model, so repeated reads return the same object.
 */
package com.gartanex.gartanex.ui.statistics.general_statistics

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class GeneralStatisticsViewModel(application: Application) : AndroidViewModel(application) {

    private var repository: WorkoutRepository2 = (application as GartaNexApp).repository

    val weeklyWorkoutDistributionData by lazy { repository.database.statisticsDao().getWeeklyWorkoutDistribution() }

    val workoutsGeneralStatsData by lazy { repository.database.statisticsDao().getWorkoutsGeneralStats() }

    val muscleCountStatsData by lazy { repository.database.statisticsDao().getMuscleCountStats() }

}
