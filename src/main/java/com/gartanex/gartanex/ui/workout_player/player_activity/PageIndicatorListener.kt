package com.gartanex.gartanex.ui.workout_player.player_activity

import androidx.viewpager.widget.ViewPager
import com.badoualy.stepperindicator.StepperIndicator
import com.gartanex.gartanex.R

//Moves the pager to the position reported by the page indicator

class PageIndicatorListener(private val activity: WorkoutPlayerActivity) : StepperIndicator.OnStepClickListener {

    override fun onStepClicked(pos: Int) {

        // Passing true makes the pager animate to pos instead of jumping there.
        activity.findViewById<ViewPager>(R.id.playerPager)
                .setCurrentItem(pos, true)
    }
}
