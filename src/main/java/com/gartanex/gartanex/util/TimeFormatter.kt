package com.gartanex.gartanex.util

import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Period starts for the date filters, and durations (in seconds) as text. */
object TimeFormatter {
    fun dayStart(): Date = periodStart { }

    fun weekStart(): Date = periodStart { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }

    fun monthStart(): Date = periodStart { set(Calendar.DAY_OF_MONTH, 1) }

    fun quarterStart(): Date = periodStart {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.MONTH, get(Calendar.MONTH) / 3 * 3)
    }

    fun yearStart(): Date = periodStart { set(Calendar.DAY_OF_YEAR, 1) }

    /** Under an hour: minutes and seconds, "25:03". */
    fun formatDurationShort(seconds: Int): String =
        String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)

    /** An hour or more: "1:05:03". */
    fun formatDurationLong(seconds: Int): String =
        String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    fun formatTotalDuration(seconds: Int): String =
        if (seconds < 3600) formatDurationShort(seconds) else formatDurationLong(seconds)

    fun formatAxisDuration(seconds: Int): String = formatTotalDuration(seconds)

    private fun periodStart(move: Calendar.() -> Unit): Date = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        move()
        time
    }

    /** Seconds as "mm:ss", e.g. 95 gives "01:35". */
    fun formatTime(seconds: Int): String = formatDurationShort(seconds)

    /** The inverse of [formatTime]: "01:35" gives 95; text that is not "mm:ss" gives 0. */
    fun parseTime(text: String): Int {
        val parts = text.split(":")
        if (parts.size != 2) return 0
        val minutes = parts[0].trim().toIntOrNull() ?: return 0
        val seconds = parts[1].trim().toIntOrNull() ?: return 0
        return minutes * 60 + seconds
    }

    /** Minutes after midnight as a time of day, 450 as "07:30". */
    fun format(minutes: Int): String = formatDurationShort(minutes)

    /** Midnight at the start of [date]'s day. */
    fun startOfDay(date: Date): Date = Calendar.getInstance().run {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }
}
