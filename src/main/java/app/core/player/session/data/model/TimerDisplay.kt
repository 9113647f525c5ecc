package app.core.player.session.data.model

/** What the player's clock shows: [text] (mm:ss) in [textColor] (0: the default colour) for [phase]. */
data class TimerDisplay(val text: String, val phase: Phase, val textColor: Int) {
    enum class Phase { NONE, WORK, REST, TIMEOUT, FINISHED }
}
