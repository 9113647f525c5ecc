package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import androidx.fragment.app.Fragment

/** The shared workouts of all users. */
class AllSharedWorkoutsExtras : Fragment() {
    var listener: SharedWorkoutsListener? = null

    interface SharedWorkoutsListener {
        fun showHomeFragment()
    }
}
