// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): entries, data sets and
// chart data, holding the values they are given (nothing is rendered).
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.IValueFormatter

open class Entry(var x: Float, var y: Float)

class PieEntry(value: Float, val label: String) : Entry(0f, value)

open class DataSet<T : Entry>(val values: List<T>, val label: String) {
    var colors: List<Int> = listOf()
    var valueFormatter: IValueFormatter? = null
    var color: Int
        get() = colors.firstOrNull() ?: 0
        set(value) {
            colors = listOf(value)
        }
}

class PieDataSet(values: List<PieEntry>, label: String) : DataSet<PieEntry>(values, label)

class LineDataSet(values: List<Entry>, label: String) : DataSet<Entry>(values, label) {
    enum class Mode { LINEAR, HORIZONTAL_BEZIER }

    var mode = Mode.LINEAR
    var cubicIntensity = 0.2f
    var lineWidth = 1f
    var fillAlpha = 85
    var circleRadius = 4f
    var fillColor = 0
        private set
    var drawsFilled = false
        private set

    fun setFillColor(color: Int) {
        fillColor = color
    }

    fun setDrawFilled(filled: Boolean) {
        drawsFilled = filled
    }

    fun setDrawCircleHole(enabled: Boolean) {}
}

open class ChartData<T : DataSet<*>>(val dataSets: List<T>) {
    var valueTextSize = 10f
        private set
    var valueTextColor = 0
        private set

    /**
     * MPAndroidChart passes the size to each data set; this stub keeps it on the chart data alone,
     * as setValueTextColor does with the colour.
     */
    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }

    fun setValueTextColor(color: Int) {
        valueTextColor = color
    }

    fun setValueFormatter(formatter: IValueFormatter?) {
        dataSets.forEach { it.valueFormatter = formatter }
    }
}

class PieData(val dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet))

class LineData(vararg dataSets: LineDataSet) : ChartData<LineDataSet>(dataSets.toList())
