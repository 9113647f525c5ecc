package com.gartanex.gartanex.ui.load_workout

import androidx.fragment.app.Fragment

/** Saved workout plans: save, load and delete. */
class LoadWorkoutFragment : Fragment() {
    var listener: LoadWorkoutListener? = null

    interface LoadWorkoutListener {
        fun showMyWorkoutFragment()
    }
}
