/*
 * Handles the choice made in the workout summary dialog. Confirming with save true starts a
 * background save of the player data and added exercises. The save closes the player through
 * SaveSuccessConsumer, or shows a toast through SaveErrorConsumer and keeps the player open. A
 * false choice closes the player at once, using the same steps as SaveSuccessConsumer.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2.SaveWorkoutSingle
import com.gartanex.gartanex.ui.workout_summary_dialog.WorkoutSummaryDialog
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.Single

class SummaryListenerImpl(val savedDateConsumer: SavedDateConsumer) :
        WorkoutSummaryDialog.SummaryListener {

    override fun onSummaryConfirmed(save: Boolean) {

        if (save) {

            savedDateConsumer.actionClickListener.activity.run {
                viewModel.run {

                    // playerData must hold a value here, or the !! throws before anything
                    // is saved.
                    Single
                            .create(SaveWorkoutSingle(dataStore, repository.playerData.value!!, repository.addedExercises))
                            .compose(SchedulerProvider.applySingleSchedulers())
                            .subscribe(SaveSuccessConsumer(this@SummaryListenerImpl), SaveErrorConsumer)
                }

            }

        } else {

            // Same order as SaveSuccessConsumer: mark the activity as leaving, flag the pending
            // reload, then finish.
            val activity = savedDateConsumer.actionClickListener.activity
            activity.setLeaving()
            GartaNexApp.instance.reloadPending = true
            activity.finish()

        }

    }

}
