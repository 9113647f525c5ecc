package com.gartanex.gartanex.ui.history

import androidx.fragment.app.Fragment

/** Past workouts and exercises. */
class HistoryFragment : Fragment()
