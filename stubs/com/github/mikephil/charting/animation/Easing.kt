// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): the easing option callers name.
package com.github.mikephil.charting.animation

object Easing {
    enum class EasingOption { EaseInOutQuad }
}
