// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): handed to value formatters.
package com.github.mikephil.charting.utils

class ViewPortHandler
