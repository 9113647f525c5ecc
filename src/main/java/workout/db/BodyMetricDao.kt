package workout.db

import metrics.BodyMetric

interface BodyMetricDao {
    fun getAll(): List<BodyMetric>
}
