/*
 * Receives the value emitted by the workout save and shows the summary dialog. The dialog is given
 * the save time in milliseconds and whether the workout is new. It then attaches a
 * SummaryListenerImpl that keeps a reference back to this consumer, so the later steps can reach
 * the activity.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.os.Bundle
import com.gartanex.gartanex.ui.workout_summary_dialog.WorkoutSummaryDialog
import io.reactivex.functions.Consumer
import java.util.Date

class SavedDateConsumer(val actionClickListener: ActionClickListener) : Consumer<Any> {

    override fun accept(date: Any) {

        // The cast throws a ClassCastException for anything other than a Date; after it, date is
        // smart-cast, so date.time can be read.
        date as Date

        val isNewWorkout = actionClickListener.activity.viewModel.repository.isNewWorkout

        //New workout summary dialog

        val dialog = WorkoutSummaryDialog().apply {

            // The dialog reads these values from its arguments under keys taken from
            // WorkoutSummaryDialog itself.
            arguments = Bundle().apply {

                putLong(WorkoutSummaryDialog.dateKey(), date.time)
                putBoolean(WorkoutSummaryDialog.isNewWorkoutKey(), isNewWorkout)
            }
        }

        //Show the dialog

        dialog.show(actionClickListener.activity.supportFragmentManager, WorkoutSummaryDialog.tag())

        //Set the dialog listener

        dialog.summaryListener = SummaryListenerImpl(this)

    }

}
