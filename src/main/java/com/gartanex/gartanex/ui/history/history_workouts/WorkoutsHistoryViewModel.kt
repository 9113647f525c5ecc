/*
 * Serves workout history from the repository's history queries, limited to workouts after the
 * start of a chosen period. The workouts stream switch-maps the database LiveData through
 * PeriodFilter, which works out the period start on a background executor and posts the matching
 * items into workoutsHistory. PeriodFilterTask repeats that filtering on the last list the
 * database emitted, so a changed selectedPeriod takes effect without a new emission.
 */
package com.gartanex.gartanex.ui.history.history_workouts

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.db.entities.relations.WorkoutHistoryItem2
import com.gartanex.gartanex.util.AppExecutors
import com.gartanex.gartanex.util.TimeFormatter

class WorkoutsHistoryViewModel(application: Application) :
        AndroidViewModel(application) {

    /**
     * The Application must be a GartaNexApp, or this cast throws ClassCastException.
     */
    private val container = (application as GartaNexApp).repository

    // Keeps only the workouts after the start of the selected period; any other period keeps all.
    class PeriodFilterTask(val model: WorkoutsHistoryViewModel) : () -> Unit {
        override fun invoke() {
            // For example, 3 takes TimeFormatter.monthStart(), and only items dated after it pass;
            // a null date disables the filter.
            val date = when (model.selectedPeriod) {
                1 -> TimeFormatter.dayStart()
                2 -> TimeFormatter.weekStart()
                3 -> TimeFormatter.monthStart()
                4 -> TimeFormatter.yearStart()
                else -> null
            }
            // If the database has not emitted yet, value is null and null is posted.
            model.workoutsHistory.postValue(
                    model.workoutsHistoryData.value?.filter { item ->
                        date == null || item.date.after(date)
                    }
            )
        }
    }

    // Applies the period filter to each new list in the background.
    class PeriodFilter(private val model: WorkoutsHistoryViewModel) :
            Function<List<WorkoutHistoryItem2>, LiveData<List<WorkoutHistoryItem2>?>> {

        override fun apply(input: List<WorkoutHistoryItem2>?): LiveData<List<WorkoutHistoryItem2>?> {
            AppExecutors.execute {
                // The start is computed when each list arrives, so it follows the current clock,
                // not the time of subscription.
                val date = when (model.selectedPeriod) {
                    1 -> TimeFormatter.dayStart()
                    2 -> TimeFormatter.weekStart()
                    3 -> TimeFormatter.monthStart()
                    4 -> TimeFormatter.yearStart()
                    else -> null
                }
                model.workoutsHistory.postValue(
                        input!!.filter { item ->
                            date == null || item.date.after(date)
                        }

                )
            }
            // The same workoutsHistory is returned on every call, so switchMap keeps one source;
            // the result arrives later through postValue.
            return model.workoutsHistory
        }
    }
    /**
     * The default of 0 falls into the else branch, so every workout is shown.
     */
    var selectedPeriod = 0

    private val workoutsHistory = MutableLiveData<List<WorkoutHistoryItem2>?>()
    /**
     * Lazy, so the query is created on first access to workouts or to PeriodFilterTask.
     */
    private val workoutsHistoryData by lazy { container.database.historyQueries.getWorkouts() }

    /** The workouts of the selected period, newest first, as the history list shows them. */
    val workouts: LiveData<List<WorkoutHistoryItem2>?> by lazy { Transformations.switchMap(workoutsHistoryData, PeriodFilter(this)) }
}
