package util.media

/** Formats a count of seconds as the player's timers show it: minutes and seconds, "mm:ss". */
object DurationFormatter {
    fun format(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
}
