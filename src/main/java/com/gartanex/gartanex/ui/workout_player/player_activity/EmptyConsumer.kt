package com.gartanex.gartanex.ui.workout_player.player_activity

import io.reactivex.functions.Consumer

/**
 * This is the save's error handler, so a failed save leaves the player open.
 */
object EmptyConsumer : Consumer<Any> {

    override fun accept(t: Any) {

    }

}
