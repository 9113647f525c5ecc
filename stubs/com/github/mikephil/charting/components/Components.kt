// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): the chart parts callers
// configure; each holds the settings it is given.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textSize = 10f
    var textColor = 0
    var yOffset = 5f
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var granularity = 1f
    var axisMinimum = 0f
    var valueFormatter: IAxisValueFormatter? = null
    var labelCount = 6
        private set
    var drawsGridLines = true
        private set

    /**
     * The force flag is ignored here, while MPAndroidChart keeps it to force exactly that many
     * labels.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawsGridLines = enabled
    }

    fun setCenterAxisLabels(enabled: Boolean) {}
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase() {
    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    var position = YAxisLabelPosition.OUTSIDE_CHART
}
