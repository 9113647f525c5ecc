package com.gartanex.gartanex.util

/** Durations as text. */
object TimeFormatter {
    /** Seconds as "mm:ss", e.g. 95 gives "01:35". */
    fun formatTime(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    /** The inverse of [formatTime]: "01:35" gives 95; text that is not "mm:ss" gives 0. */
    fun parseTime(text: String): Int {
        val parts = text.split(":")
        if (parts.size != 2) return 0
        val minutes = parts[0].trim().toIntOrNull() ?: return 0
        val seconds = parts[1].trim().toIntOrNull() ?: return 0
        return minutes * 60 + seconds
    }
}
