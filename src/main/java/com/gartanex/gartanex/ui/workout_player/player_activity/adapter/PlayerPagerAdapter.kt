package com.gartanex.gartanex.ui.workout_player.player_activity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.gartanex.gartanex.data.model.WorkoutPlayer
import com.gartanex.gartanex.ui.workout_player.player_fragment.ExercisePlayerFragment

/** One page per exercise of the live workout. */
class PlayerPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var workoutPlayer: WorkoutPlayer? = null

    override fun getCount() = workoutPlayer?.exercises?.size ?: 0

    override fun getItem(position: Int): Fragment = ExercisePlayerFragment.newInstance(position)

    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /** Builds the pages again for the exercises now in [workoutPlayer]. */
    fun refresh() = notifyDataSetChanged()
}
