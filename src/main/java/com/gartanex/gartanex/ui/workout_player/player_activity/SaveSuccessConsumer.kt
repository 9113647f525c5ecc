/*
 * Runs when the workout save succeeds and closes the player, ignoring the emitted value.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import com.gartanex.gartanex.GartaNexApp
import io.reactivex.functions.Consumer

class SaveSuccessConsumer(private val summaryListener: SummaryListenerImpl) : Consumer<Any> {

    override fun accept(t: Any) {

        // The activity is reached through the summary listener, the saved-date consumer and the
        // click listener that began the save.
        val activity = summaryListener.savedDateConsumer.actionClickListener.activity
        activity.setLeaving()
        GartaNexApp.instance.reloadPending = true
        activity.finish()

    }

}
