/*
 * Ignores every value it receives; ActionClickListener passes it as the save's error handler.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Any> {

    override fun accept(t: Any) {

    }
}
