/*
 * Keeps the body metrics loaded from the database and publishes only those dated after the start
 * of a chosen period. The lazily loaded list of all metrics feeds a switchMap in
 * getFilteredBodyMetrics, and each emission filters on a background executor and posts into the
 * shared filteredMetrics. Setting period reruns the same filter on the last loaded list. Both
 * paths post to filteredMetrics, so observers see whichever result lands last.
 */
package com.gartanex.gartanex.ui.body_metrics

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.util.AppExecutors
import com.gartanex.gartanex.util.TimeFormatter
import metrics.BodyMetric
import java.util.Date

class BodyMetricsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: WorkoutRepository2 = (application as GartaNexApp).repository

    /**
     * Lazy, so the DAO query is built on first access, from getFilteredBodyMetrics or a
     * FilterByPeriod run.
     */
    private val allBodyMetrics: LiveData<List<BodyMetric>> by lazy {
        repository.database.bodyMetricDao.loadAll()
    }

    /**
     * Values 1 to 4 pick week, month, quarter or year start; 0 or any other value leaves the date
     * null and keeps every metric.
     */
    var period = 0
        set(value) {
            field = value
            AppExecutors.execute(FilterByPeriod(value))
        }

    val filteredMetrics = MutableLiveData<List<BodyMetric>>()

    val metricCount: LiveData<Int>
        get() = repository.metricCount

    /**
     * Each call builds a new switchMap, but FilterMapper always hands back the same
     * filteredMetrics.
     */
    fun getFilteredBodyMetrics(): LiveData<List<BodyMetric>> {
        return Transformations.switchMap(allBodyMetrics, FilterMapper())
    }

    /*
     * Filters the currently loaded body metrics by the given period.
     */
    private inner class FilterByPeriod(private val selectedPeriod: Int) : () -> Unit {
        override fun invoke() {
            var date: Date? = null
            when (selectedPeriod) {
                1 -> date = TimeFormatter.weekStart()
                2 -> date = TimeFormatter.monthStart()
                3 -> date = TimeFormatter.quarterStart()
                4 -> date = TimeFormatter.yearStart()
            }

            // Metrics not loaded yet are filtered by FilterMapper when they arrive, with this period.
            val metrics = (allBodyMetrics.value ?: return)
                    .filter { bodyMetric -> date == null || bodyMetric.date.after(date) }
            // postValue, since this runs on an executor thread, not the main thread.
            filteredMetrics.postValue(metrics)
        }
    }

    private inner class FilterMapper : Function<List<BodyMetric>, LiveData<List<BodyMetric>>> {
        /*
         * The bodyMetrics list supplied to this method is updated whenever the source
         * LiveData changes. In that event, we need to reapply the period filter.
         */
        override fun apply(bodyMetrics: List<BodyMetric>): LiveData<List<BodyMetric>> {
            AppExecutors.execute {
                var date: Date? = null
                // Reads period when the task runs, so a period set meanwhile is used; period 2
                // keeps metrics dated strictly after monthStart().
                when (period) {
                    1 -> date = TimeFormatter.weekStart()
                    2 -> date = TimeFormatter.monthStart()
                    3 -> date = TimeFormatter.quarterStart()
                    4 -> date = TimeFormatter.yearStart()
                }

                val metrics = bodyMetrics
                        .filter { bodyMetric -> date == null || bodyMetric.date.after(date) }
                filteredMetrics.postValue(metrics)
            }

            // Returned before the background filter has posted anything.
            return filteredMetrics
        }
    }

}
