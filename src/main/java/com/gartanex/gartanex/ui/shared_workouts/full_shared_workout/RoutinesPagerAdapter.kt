/*
 * Builds a SharedRoutineFragment for each routine, and only the visible page is resumed.
 */
package com.gartanex.gartanex.ui.shared_workouts.full_shared_workout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine

/** One page per routine of a shared workout, titled with the routine's name. */
class RoutinesPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var routines: MutableList<FirebaseRoutine> = mutableListOf()

    override fun getCount() = routines.size

    override fun getItem(position: Int): Fragment = SharedRoutineFragment.newInstance(routines[position])

    override fun getPageTitle(position: Int): CharSequence = routines[position].name

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. Assigning routines
     * does not notify by itself, so a caller must do so after replacing the list.
     */
    override fun getItemPosition(page: Any) = POSITION_NONE
}
