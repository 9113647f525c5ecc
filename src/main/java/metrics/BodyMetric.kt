package metrics

import java.util.Date

/** A row of `body_metrics`: one measurement a day. */
data class BodyMetric(
    var date: Date = Date(),
    var weight: Float = 0f,
    var bodyFat: Float = 0f
)
