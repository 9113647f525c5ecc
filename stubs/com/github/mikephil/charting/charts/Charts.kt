// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): chart views that hold the
// data and settings they are given; no renderer is rebuilt, so they draw nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData

open class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    var data: T? = null
        set(value) {
            field = value
            invalidate()
        }
    var isTouchEnabled = true
        private set

    fun setTouchEnabled(enabled: Boolean) {
        isTouchEnabled = enabled
    }

    /**
     * Unlike MPAndroidChart, which animates the Y values over the given time, this stub ignores
     * duration and easing and only redraws.
     */
    fun animateY(durationMillis: Int, easing: Easing.EasingOption) {
        invalidate()
    }
}

class PieChart(context: Context, attrs: AttributeSet? = null) : Chart<PieData>(context, attrs) {
    var isRotationEnabled = true
    var isHighlightPerTapEnabled = true
    var isDrawHoleEnabled = true
    var rotationAngle = 270f
}

class LineChart(context: Context, attrs: AttributeSet? = null) : Chart<LineData>(context, attrs) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var isDragEnabled = true
    var visibleX = 0f
        private set

    fun setDrawGridBackground(enabled: Boolean) {}

    fun setScaleXEnabled(enabled: Boolean) {}

    fun setScaleYEnabled(enabled: Boolean) {}

    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {}

    fun moveViewToX(x: Float) {
        visibleX = x
    }
}
