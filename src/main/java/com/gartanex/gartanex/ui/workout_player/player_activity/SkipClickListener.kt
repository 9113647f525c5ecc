/*
 * Each click marks the current set as skipped through the view model, with no check on the set's
 * values.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.view.View
import com.gartanex.gartanex.data.model.SetPlayerStatus

class SkipClickListener(private val activity: WorkoutPlayerActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        activity.viewModel.updatePlayerStatus(SetPlayerStatus.SKIPPED)
    }

}
