// Stands in for play-services-fitness's Session (see Fitness.kt): a named activity between two times.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class Session private constructor(
    val name: String?,
    val activity: String?,
    private val startTimeMillis: Long,
    private val endTimeMillis: Long,
) {
    fun getStartTime(unit: TimeUnit) = unit.convert(startTimeMillis, TimeUnit.MILLISECONDS)

    fun getEndTime(unit: TimeUnit) = unit.convert(endTimeMillis, TimeUnit.MILLISECONDS)

    class Builder {
        private var name: String? = null
        private var activity: String? = null
        private var startTimeMillis = 0L
        private var endTimeMillis = 0L

        fun setName(name: String) = apply { this.name = name }

        fun setActivity(activity: String) = apply { this.activity = activity }

        fun setStartTime(time: Long, unit: TimeUnit) = apply { startTimeMillis = unit.toMillis(time) }

        fun setEndTime(time: Long, unit: TimeUnit) = apply { endTimeMillis = unit.toMillis(time) }

        fun build(): Session {
            check(startTimeMillis > 0) { "Start time should be specified." }
            check(endTimeMillis == 0L || endTimeMillis >= startTimeMillis) { "End time should be later than start time." }
            return Session(name, activity, startTimeMillis, endTimeMillis)
        }
    }
}
