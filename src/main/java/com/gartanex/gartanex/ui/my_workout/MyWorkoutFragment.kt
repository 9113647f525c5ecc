package com.gartanex.gartanex.ui.my_workout

import androidx.fragment.app.Fragment

/** Home: the current workout plan. */
class MyWorkoutFragment : Fragment() {
    fun refresh() {
    }
}
