package com.gartanex.gartanex.ui.statistics

import androidx.fragment.app.Fragment

/** General and per-exercise statistics. */
class StatisticsFragment : Fragment() {
    interface StatisticsListener {
        fun onStatisticsRequested()
        fun onContactRequested()
    }
}
