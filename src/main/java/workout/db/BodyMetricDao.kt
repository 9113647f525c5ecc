package workout.db

import androidx.lifecycle.LiveData
import metrics.BodyMetric

interface BodyMetricDao {
    fun getAll(): List<BodyMetric>

    /** [getAll], read again whenever body_metrics changes. */
    fun loadAll(): LiveData<List<BodyMetric>>

    /** Stores a measurement; one at the same date replaces it. */
    fun insert(metric: BodyMetric)
}
