package com.gartanex.gartanex.util

/** Times as the screens show them. */
object TimeFormatter {
    /** [seconds] as mm:ss, e.g. 95 as "01:35"; minutes are not capped (6000 is "100:00"). */
    fun formatTime(seconds: Int): String = "%02d:%02d".format(seconds / 60, seconds % 60)
}
