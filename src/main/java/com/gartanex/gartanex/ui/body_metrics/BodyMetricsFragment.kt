package com.gartanex.gartanex.ui.body_metrics

import androidx.fragment.app.Fragment

/** The user's body measurements. */
class BodyMetricsFragment : Fragment()
