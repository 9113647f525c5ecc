/*
 * Lists body measurements, draws the weight as a line chart and adds new measurements from two
 * input fields. The view model supplies the list for the chosen period and the total count. The
 * period spinner writes its choice back to the view model. New rows are inserted straight into the
 * database off the main thread.
 */
package com.gartanex.gartanex.ui.body_metrics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.history.TwoLineAdapter
import com.gartanex.gartanex.util.AppExecutors
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import metrics.BodyMetric
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The user's body measurements. */
class BodyMetricsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_body_metrics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = ViewModelProviders.of(this).get(BodyMetricsViewModel::class.java)
        // Dates show as day/month/two-digit year, for example 05/03/24.
        val dateFormat = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
        val metricsAdapter = TwoLineAdapter<BodyMetric>({
            dateFormat.format(it.date) to getString(R.string.body_metrics_row, it.weight, it.bodyFat)
        })
        view.findViewById<RecyclerView>(R.id.bodyMetricsList).run {
            layoutManager = LinearLayoutManager(context)
            adapter = metricsAdapter
        }
        val chart = view.findViewById<LineChart>(R.id.bodyMetricsChart)
        // The list and the chart come from the same filtered list; an empty list sets the chart's
        // data to null.
        model.getFilteredBodyMetrics().observe(viewLifecycleOwner, Observer { list ->
            metricsAdapter.items = list
            // Oldest first, one point a day: the weight
            chart.data = if (list.isEmpty()) null else LineData(LineDataSet(list.asReversed().map {
                // x is whole days since the epoch, cut down by integer division, so measurements
                // taken on the same day share one x value.
                Entry(TimeUnit.MILLISECONDS.toDays(it.date.time).toFloat(), it.weight)
            }, getString(R.string.body_metrics_weight)))
        })
        model.metricCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.bodyMetricsCount).text = getString(R.string.body_metrics_count, it)
        })

        val period = view.findViewById<Spinner>(R.id.bodyMetricsPeriod)
        period.adapter = ArrayAdapter.createFromResource(requireContext(), R.array.body_metrics_periods, android.R.layout.simple_spinner_item)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        // The spinner position is used directly as the view model's period, so the string array's
        // order must match what the view model expects.
        period.setSelection(model.period)
        period.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) {
                // Only a change is written, so the callback the spinner makes for its current
                // selection doesn't set the same period again.
                if (model.period != position) model.period = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        view.findViewById<View>(R.id.addBodyMetric).setOnClickListener {
            val weightInput = view.findViewById<EditText>(R.id.bodyMetricWeight)
            val bodyFatInput = view.findViewById<EditText>(R.id.bodyMetricBodyFat)
            // A weight that is blank or doesn't parse stops the save and shows an error on the
            // field.
            val weight = weightInput.text.toString().toFloatOrNull()
            if (weight == null) {
                weightInput.error = getString(R.string.body_metrics_weight_missing)
                return@setOnClickListener
            }
            // The body fat value is optional: blank or unparseable input is stored as 0. The date
            // is the moment of the tap.
            val metric = BodyMetric(Date(), weight, bodyFatInput.text.toString().toFloatOrNull() ?: 0f)
            val dao = GartaNexApp.instance.database.bodyMetricDao
            // The insert runs off the main thread. The fields are cleared at once rather than
            // after the insert finishes.
            AppExecutors.execute { dao.insert(metric) }
            weightInput.setText("")
            bodyFatInput.setText("")
        }
    }
}
