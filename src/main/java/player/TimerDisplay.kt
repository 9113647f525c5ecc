package player

/** The timer as the notification shows it: the formatted time and what the time counts. */
data class TimerDisplay(val text: String, val phase: Phase) {
    enum class Phase { COUNT_UP, REST, WORKING, TIMES_UP }
}
