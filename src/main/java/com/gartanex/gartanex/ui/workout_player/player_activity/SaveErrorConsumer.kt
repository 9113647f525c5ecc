package com.gartanex.gartanex.ui.workout_player.player_activity

import android.widget.Toast
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import io.reactivex.functions.Consumer

/**
 * This is the save's error handler: a failed save says so and leaves the player open.
 */
object SaveErrorConsumer : Consumer<Any> {

    override fun accept(t: Any) {

        Toast.makeText(GartaNexApp.instance, R.string.workout_player_save_error, Toast.LENGTH_LONG).show()
    }

}
