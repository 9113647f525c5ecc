/*
 * Shows statistics for one exercise, whose name comes from an intent extra. onCreate loads that
 * exercise's history through the view model's repository and fills three total rows. The labels
 * and sums for those rows depend on whether the first history item is weighted. It then fills a
 * spinner with graph choices and attaches a listener that maps the selected position to a
 * GraphType and calls renderChart. renderChart draws one line-chart entry per history item, with x
 * in hours since the epoch and y from the chosen metric. The loaded list sits in a field that both
 * the listener and renderChart read, and the subscription is disposed in onDestroy.
 */
package com.gartanex.gartanex.ui.statistics.statistics_exercise_details

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ResourceIds.ViewIds
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.util.TimeFormatter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class ExerciseStatisticsDetails : AppCompatActivity() {
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = super.getLifecycle()

    /**
     * Three chart kinds for weighted exercises and three for non-weighted ones; the spinner
     * listener reaches each through positions 0 to 2 of the matching list.
     */
    enum class GraphType {
        WEIGHT_VOLUME, WEIGHT_MAX_WEIGHT, WEIGHT_MAX_REPS, NONWEIGHT_MAX_DISTANCE, NONWEIGHT_MAX_DURATION
        , NONWEIGHT_MAX_REPS
    }

    /**
     * Set by the history subscription in onCreate. The spinner listener and renderChart both read
     * it, and they assume it holds at least one item.
     */
    private lateinit var exerciseHistoryItems: List<ExerciseHistoryItem>
    /**
     * Both unit labels are read from AppPreferences once, when the activity object is built, so a
     * later preference change shows only in a new instance.
     */
    val nonWeightUnitLabel: String = AppPreferences.distanceUnit()
    val weightUnitLabel : String = AppPreferences.weightUnit()
    private lateinit var viewModel: ExerciseStatisticsDetailsViewModel
    private var exerciseName : String = ""
    /**
     * Held only so onDestroy can dispose the history load.
     */
    private var historyDisposable: Disposable? = null

    /**
     * Holds the activity so it can read the loaded history and call renderChart. onCreate attaches
     * it only after a non-empty history has arrived.
     */
    class GraphTypeSpinnerListener(private val details: ExerciseStatisticsDetails) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Child 0 is the view shown for the current selection in the closed spinner; its text
            // is forced to white each time the selection changes. A null parent makes the !!
            // throw.
            val selectedText = parent!!.getChildAt(0) as TextView
            selectedText.setTextColor(Color.WHITE)

            // The first item's type picks which position-to-graph mapping applies. These mappings
            // must follow the order of the string array loaded into the adapter for that type.
            when (details.exerciseHistoryItems[0].type) {
                ExerciseType.WEIGHTS -> {
                    when {
                        // The position is read from the spinner found by id, not from the position
                        // argument. A position outside 0 to 2 matches no branch and leaves the
                        // chart as it was.
                        details.findViewById<AppCompatSpinner>(ViewIds.chartSpinner).selectedItemPosition == 0 -> {
                            details.renderChart(GraphType.WEIGHT_MAX_WEIGHT)
                        }
                        details.findViewById<AppCompatSpinner>(ViewIds.chartSpinner).selectedItemPosition == 1 -> {
                            details.renderChart(GraphType.WEIGHT_MAX_REPS)
                        }
                        details.findViewById<AppCompatSpinner>(ViewIds.chartSpinner).selectedItemPosition == 2 -> {
                            details.renderChart(GraphType.WEIGHT_VOLUME)
                        }
                    }
                }
                // Non-weighted order: 0 is maximum duration, 1 is maximum distance, 2 is maximum
                // reps.
                ExerciseType.NONWEIGHTS -> {
                    when {
                        details.findViewById<AppCompatSpinner>(ViewIds.chartSpinner).selectedItemPosition == 0 -> {
                            details.renderChart(GraphType.NONWEIGHT_MAX_DURATION)
                        }
                        details.findViewById<AppCompatSpinner>(ViewIds.chartSpinner).selectedItemPosition == 1 -> {
                            details.renderChart(GraphType.NONWEIGHT_MAX_DISTANCE)
                        }

                        details.findViewById<AppCompatSpinner>(ViewIds.chartSpinner).selectedItemPosition == 2 -> {
                            details.renderChart(GraphType.NONWEIGHT_MAX_REPS)
                        }
                    }
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics_exercise_details)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val bundle = intent.extras
        // The name extra is required; a missing bundle or a missing string makes the !! throw
        // before any view is filled.
        exerciseName = bundle!!.getString(EXTRA_EXERCISE_NAME)!!
        val title = findViewById<TextView>(ViewIds.exerciseName)
        title.setText(exerciseName)

        viewModel = ViewModelProviders.of(this).get(ExerciseStatisticsDetailsViewModel::class.java)

        // The repository result runs through the shared single schedulers before reaching the
        // consumers. An error only shows a long toast, so the item list stays unset and the
        // spinner gets no listener.
        historyDisposable = viewModel.repository.getExerciseHistory(exerciseName)
            .compose(SchedulerProvider.applySingleSchedulers())
            .subscribe(Consumer<List<ExerciseHistoryItem>> {
                // The list is stored before the empty check, so the field is set even for an empty
                // history.
                exerciseHistoryItems = it
                if (it.isEmpty()) return@Consumer

                // The first item's type decides the totals layout and graph choices for the whole
                // history; an empty history shows nothing.
                if (it[0].type == ExerciseType.WEIGHTS) {

                    // Weighted totals: every set row counts set.count times, and its reps and
                    // weight are scaled by that count.
                    var totalSets = 0
                    var totalReps = 0
                    var totalWeights = 0.0f
                    for (item in it) {
                        for (set in item.sets) {
                            totalSets += set.count
                            // Each row stands for set.count sets of set.reps reps. For example, 4
                            // sets of 8 reps at 50 add 4 sets, 32 reps and 1600 to the weight
                            // total.
                            totalReps += set.reps*set.count
                            // Rows without a positive weight still add their sets and reps but add
                            // nothing to the weight total.
                            if (set.weight > 0) {
                                totalWeights += (set.weight * set.count * set.reps)
                            }
                        }
                    }
                    val totalDataFirst = findViewById<TextView>(ViewIds.totalDataFirst)
                    totalDataFirst.setText(totalSets.toString())
                    val totalDataSecond = findViewById<TextView>(ViewIds.totalDataSecond)
                    totalDataSecond.setText(totalReps.toString())
                    val totalDataThird = findViewById<TextView>(ViewIds.totalDataThird)
                    // The total is shown through Float.toString, so 1600 appears as "1600.0".
                    totalDataThird.setText(totalWeights.toString())

                    val totalMetricsThird = findViewById<TextView>(ViewIds.totalMetricsThird)
                    totalMetricsThird.setText(weightUnitLabel)

                    val totalTextFirst = findViewById<TextView>(ViewIds.totalTextFirst)
                    totalTextFirst.setText(getString(R.string.exercise_statistics_total_sets))

                    val totalTextSecond = findViewById<TextView>(ViewIds.totalTextSecond)
                    totalTextSecond.setText(getString(R.string.exercise_statistics_total_reps))

                    val totalTextThird = findViewById<TextView>(ViewIds.totalTextThird)
                    totalTextThird.setText(getString(R.string.exercise_statistics_total_weight))
                } else {
                    // Non-weighted totals use set.reps as the multiplier. For example, reps 3,
                    // duration 60 and distance 2.5 add 3 reps, 180 to the duration total and 7.5
                    // to the distance total.
                    var totalReps = 0
                    var totalDuration = 0
                    var totalDistance = 0.0f

                    for (item in it) {
                        for (set in item.sets) {
                            totalReps += set.reps
                            // Only positive durations and distances are added, so zero or negative
                            // values leave the sums unchanged.
                            if (set.duration > 0) {
                                totalDuration += set.duration * set.reps
                            }
                            if (set.distance > 0.0f) {
                                totalDistance += set.distance * set.reps
                            }
                        }
                    }

                    val totalDataFirst = findViewById<TextView>(ViewIds.totalDataFirst)
                    totalDataFirst.setText(totalReps.toString())
                    val totalDataSecond = findViewById<TextView>(ViewIds.totalDataSecond)
                    // The summed duration is handed to TimeFormatter for display rather than shown
                    // as a raw number.
                    totalDataSecond.setText(TimeFormatter.formatTotalDuration(totalDuration))
                    val totalDataThird = findViewById<TextView>(ViewIds.totalDataThird)
                    totalDataThird.setText(totalDistance.toString())

                    val totalMetricsThird = findViewById<TextView>(ViewIds.totalMetricsThird)
                    totalMetricsThird.setText(nonWeightUnitLabel)

                    val totalTextFirst = findViewById<TextView>(ViewIds.totalTextFirst)
                    totalTextFirst.setText(getString(R.string.exercise_statistics_total_reps))

                    val totalTextSecond = findViewById<TextView>(ViewIds.totalTextSecond)
                    totalTextSecond.setText(getString(R.string.exercise_statistics_total_duration))

                    val totalTextThird = findViewById<TextView>(ViewIds.totalTextThird)
                    totalTextThird.setText(getString(R.string.exercise_statistics_total_distance))

                }
                when (exerciseHistoryItems[0].type) {

                    ExerciseType.WEIGHTS -> {
                        // The resource array fixes both the spinner labels and their positions,
                        // which GraphTypeSpinnerListener maps to graph types.
                        val adapter: ArrayAdapter<*> = ArrayAdapter.createFromResource(
                            this,
                            R.array.weight_graph_types, R.layout.item_spinner_text
                        )


                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        val spinner: AppCompatSpinner = findViewById(ViewIds.chartSpinner)
                        spinner.adapter = adapter
                        // Position 0 is selected before the listener is attached below.
                        spinner.setSelection(0)
                    }

                    ExerciseType.NONWEIGHTS -> {
                        val adapter: ArrayAdapter<*> = ArrayAdapter.createFromResource(
                            this,
                            R.array.non_weight_graph_types,R.layout.item_spinner_text
                         )

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        val spinner: AppCompatSpinner = findViewById(ViewIds.chartSpinner)
                        spinner.adapter = adapter
                        spinner.setSelection(0)
                    }

                }

                // Attached last, once the item list is non-empty and the adapter is in place,
                // because the listener reads both.
                val spinner: AppCompatSpinner = findViewById(ViewIds.chartSpinner)
                spinner.onItemSelectedListener = GraphTypeSpinnerListener(this)

            }, Consumer<Throwable> { Toast.makeText(this, R.string.history_load_error, Toast.LENGTH_LONG).show() })
    }

    override fun onDestroy() {
        // Disposing here stops a history result that arrives after destruction from reaching the
        // consumer that writes to this activity's views.
        historyDisposable?.dispose()
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The toolbar's home arrow acts as back. Every item, home or not, is reported as handled.
        if (item!!.itemId == android.R.id.home)
            onBackPressed()

        return true
    }

    /**
     * Rebuilds the whole chart from exerciseHistoryItems each time the spinner selection changes.
     * The same chart, axis and formatter objects are reused on every call. Each history item must
     * have at least one set, because every metric uses maxByOrNull with !!.
     */
    fun renderChart(graphType: GraphType) {
        val lineChart = findViewById<LineChart>(ViewIds.lineChart)
        val description: Description = lineChart.description
        description.isEnabled = false
        lineChart.setDrawGridBackground(false)

        val legend: Legend = lineChart.legend
        legend.isEnabled = false


        // enable touch gestures
        lineChart.setTouchEnabled(true)

        // enable dragging, disable scaling
        lineChart.isDragEnabled = true
        lineChart.setScaleXEnabled(false)
        lineChart.setScaleYEnabled(false)

        // 32 dp is turned into whole pixels using the system display density and used for the
        // left, right and bottom offsets; the top offset is 0. At density 2.75 this gives 88 px.
        lineChart.setViewPortOffsets(
            (Resources.getSystem().displayMetrics.density * 32f).toInt().toFloat(), 0f,
            (Resources.getSystem().displayMetrics.density * 32f).toInt().toFloat(), (Resources.getSystem().displayMetrics.density * 32f).toInt().toFloat()
        )

        val xAxis: XAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)

        // The difference is positive only when the first item is later than the last, which means
        // the list runs newest first. Granularity is in hours because x values are hours.
        val firstHours = TimeUnit.MILLISECONDS.toHours(exerciseHistoryItems.first().date!!.time)
        val lastHours = TimeUnit.MILLISECONDS.toHours(exerciseHistoryItems.last().date!!.time)
        val hourDifference = firstHours - lastHours
        // For example, items 48 hours apart give a label step of 24 hours, 10 hours apart give 3,
        // and 6 or fewer give 1.
        if (hourDifference > 24) {
            xAxis.granularity = 24f
        } else if (hourDifference > 6) {
            xAxis.granularity = 3f
        } else {
            xAxis.granularity = 1f
        }
        // Passing true forces exactly four x labels, spread evenly over the visible range.
        xAxis.setLabelCount(4,true)
        xAxis.valueFormatter = DateAxisFormatter
        xAxis.setCenterAxisLabels(false)

        val yAxisR: YAxis = lineChart.axisRight
        yAxisR.isEnabled = false

        val yAxisL: YAxis =  lineChart.axisLeft
        yAxisL.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // The y axis always starts at zero, whatever the smallest value is.
        yAxisL.axisMinimum = 0f
        yAxisL.setDrawGridLines(false)
        yAxisL.textColor= ContextCompat.getColor(this, android.R.color.secondary_text_dark)

        xAxis.textSize = 12f
        xAxis.yOffset = 4f
        xAxis.textColor= ContextCompat.getColor(this, android.R.color.secondary_text_dark)

        val values = ArrayList<Entry>()
        // Walking the list in reverse adds entries from oldest to newest, so x values rise along
        // the line.
        for (item in exerciseHistoryItems.asReversed()) {
            val value = when(graphType) {
                GraphType.NONWEIGHT_MAX_DURATION -> {
                    for (set in item.sets) {
                        // Negative durations are set to 0 on the stored sets themselves, so the
                        // change stays in exerciseHistoryItems for later charts.
                        if (set.duration < 0) {
                            set.duration = 0
                        }
                    }
                    // The largest duration among the item's sets becomes its y value.
                    item.sets.maxByOrNull { it.duration }!!.duration.toFloat()
                }
                GraphType.NONWEIGHT_MAX_DISTANCE -> {
                    for (set in item.sets) {
                        if (set.distance < 0) {
                            set.distance = 0.0f
                        }
                    }
                    item.sets.maxByOrNull { it.distance }!!.distance
                }
                GraphType.NONWEIGHT_MAX_REPS, GraphType.WEIGHT_MAX_REPS -> {
                    // The maximum-reps metric is the same for weighted and non-weighted items.
                    item.sets.maxByOrNull { it.reps }!!.reps.toFloat()
                }
                GraphType.WEIGHT_MAX_WEIGHT -> {
                    for (set in item.sets) {
                        // Negative weights are clamped to 0 on the stored sets before the maximum
                        // is taken.
                        if (set.weight < 0) {
                            set.weight = 0.0f
                        }
                    }
                    item.sets.maxByOrNull { it.weight }!!.weight
                }
                // Example: a row of 3 sets of 10 reps at weight 20 gives 600, and a row of 2 sets
                // of 5 reps at weight 0 gives 10, so the item's value is 610.
                GraphType.WEIGHT_VOLUME -> {
                    var sum = 0.0f

                    for (set in item.sets) {
                        if (set.weight > 0) {
                            sum += set.count * set.reps * set.weight
                        } else {
                            // sets without a positive weight count with a weight of 1
                            sum += (set.count * set.reps * 1)
                        }
                    }
                    sum
                }
            }

            // x is whole hours since the epoch, so items within the same hour share an x value.
            val hours = TimeUnit.MILLISECONDS.toHours(item.date!!.time)
            values.add(Entry(hours.toFloat(), value))
        }

        var dataSet = LineDataSet(values, "Exercise Volume")

        // A colour of 0 on the first item is treated as unset and falls back to colorPrimary. The
        // chosen colour is used for both the line and its fill.
        if (exerciseHistoryItems.first().color != 0) {
            dataSet.color = exerciseHistoryItems.first().color
            dataSet.setFillColor(exerciseHistoryItems.first().color)
        } else {
            dataSet.color= ContextCompat.getColor(this, R.color.colorPrimary)
            dataSet.setFillColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        // The line is drawn as a horizontal Bezier curve with a filled area at alpha 40 and solid
        // circles of radius 4.
        dataSet.cubicIntensity = 0.5f
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        dataSet.setDrawFilled(true)
        dataSet.lineWidth = 4.0f
        dataSet.fillAlpha = 40
        dataSet.circleRadius = 4f
        dataSet.setDrawCircleHole(false)

        val data = LineData(dataSet)
        data.setValueTextSize(15f)
        data.setValueTextColor(Color.WHITE)

        // Only the duration graph formats the y labels and point values as durations. Every other
        // graph type passes null here, because the same chart is reused each time the selection
        // changes.
        if (graphType == GraphType.NONWEIGHT_MAX_DURATION) {
            yAxisL.valueFormatter = DurationAxisFormatter
            data.setValueFormatter(DurationValueFormatter)
        }
        else {
            yAxisL.valueFormatter = null
            data.setValueFormatter(null)

        }

        lineChart.data = data
        // Scrolls the chart to the last entry added, which is the first item in
        // exerciseHistoryItems.
        lineChart.moveViewToX(values.last().x)
    }

    object DateAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            // The hour value is turned back into milliseconds and formatted in the default locale
            // and time zone. For example, 10.0 becomes 36,000,000 ms. A new SimpleDateFormat is
            // built on every call.
            val sdf = SimpleDateFormat("dd MMM HH:mm")
            val millis= TimeUnit.HOURS.toMillis(value.toLong())
            return sdf.format(Date(millis))
        }
    }


    object DurationAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            // The y value is truncated to an Int before being handed to TimeFormatter.
            return TimeFormatter.formatAxisDuration(value.toInt())
        }
    }

    object DurationValueFormatter : IValueFormatter {
        override fun getFormattedValue(
            value: Float, entry: Entry?, dataSetIndex: Int,
            viewPortHandler: ViewPortHandler?
        ): String {
            // Point labels use the same truncation and formatting as the duration axis.
            return TimeFormatter.formatAxisDuration(value.toInt())
        }
    }

    companion object {
        /**
         * Key of the exercise-name extra that onCreate requires.
         */
        var EXTRA_EXERCISE_NAME = "EXTRA_EXERCISE_NAME"
    }
}
