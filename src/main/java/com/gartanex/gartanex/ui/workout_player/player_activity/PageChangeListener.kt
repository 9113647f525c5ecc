/*
 * Each page selection pushes the adapter's current workout player back into the activity. Scroll
 * callbacks do nothing.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import androidx.viewpager.widget.ViewPager

//This executes when the view pager is changed

class PageChangeListener(private val activity: WorkoutPlayerActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(pos: Int) {

        // The adapter's workoutPlayer must be set before any page is selected, or the !! throws.
        activity.updateWorkoutPlayer(activity.playerPagerAdapter.workoutPlayer!!)
    }
}
