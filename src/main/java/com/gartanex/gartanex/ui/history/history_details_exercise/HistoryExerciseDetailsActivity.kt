/*
 * Shows the history timeline for one exercise named by the launching intent. onCreate subscribes
 * to the repository's history stream through DateFilterConsumer, which caches each result and
 * posts the filtered list to historyLiveData, and an observer here pushes that list into the
 * adapter. A date spinner in the toolbar changes the view model's filterIndex and queues a
 * DateFilterTask that re-filters the cache. filterIndex and the cache live in the view model, so a
 * rebuilt menu reselects the same filter.
 */
package com.gartanex.gartanex.ui.history.history_details_exercise

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.history.history_details_exercise.adapter.HistoryExerciseTimelineAdapter
import com.gartanex.gartanex.util.AppExecutors
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.functions.Consumer

class HistoryExerciseDetailsActivity : AppCompatActivity() {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private lateinit var viewModel: HistoryExerciseDetailsViewModel
    private var exerciseName = ""
    private lateinit var historyExerciseTimelineAdapter: HistoryExerciseTimelineAdapter


    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_exercise_details)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val timeline = findViewById<RecyclerView>(R.id.exerciseHistoryTimeline)
        timeline.layoutManager = LinearLayoutManager(this)
        // Turns off the list's own nested scrolling, so scroll gestures are left to its scrolling
        // parent.
        findViewById<RecyclerView>(R.id.exerciseHistoryTimeline).isNestedScrollingEnabled = false
        historyExerciseTimelineAdapter = HistoryExerciseTimelineAdapter()
        findViewById<RecyclerView>(R.id.exerciseHistoryTimeline).adapter = historyExerciseTimelineAdapter

        // The launching intent must carry a non-null string under EXTRA_EXERCISE_NAME, otherwise
        // `!!` throws here and onCreate stops.
        exerciseName = intent.extras!!.getString(EXTRA_EXERCISE_NAME)!!
        findViewById<TextView>(R.id.exerciseName).text = exerciseName

        viewModel = ViewModelProviders.of(this).get(HistoryExerciseDetailsViewModel::class.java)
        // Must be set before the query below, which reads the name back from the view model.
        viewModel.exerciseName = exerciseName
        // Results arrive on the main thread, and DateFilterConsumer caches and filters them with
        // the current filterIndex. An error is shown in a toast.
        viewModel.repository.getExerciseHistory(viewModel.exerciseName)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(DateFilterConsumer(viewModel), Consumer<Throwable> {
                    Toast.makeText(this, R.string.history_load_error, Toast.LENGTH_LONG).show()
                })

        // Observing with this activity as owner delivers updates only while it is active. Each
        // non-null list replaces the adapter's items, and the whole timeline is redrawn.
        viewModel.historyLiveData.observe(this, Observer {
            if (it != null) {
                historyExerciseTimelineAdapter.items = it
                historyExerciseTimelineAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Every item is reported as handled; only Home acts.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_date_filter, menu)
        return true
    }

    /**
     * Runs each time the menu is prepared, building a fresh adapter from the date_filters array
     * and reselecting the stored index. A spinner position is used directly as a filterIndex, so
     * the array order must match the 0 to 4 meaning used by the filters.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val filterSpinner = menu!!.findItem(R.id.filterSpinner).actionView as Spinner
        val adapter = ArrayAdapter.createFromResource(supportActionBar!!.themedContext, R.array.date_filters, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        filterSpinner.adapter = adapter
        filterSpinner.gravity = Gravity.BOTTOM or Gravity.END
        filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A callback that reports the index already stored, such as one following
                // setSelection below, is ignored, so no redundant filter is queued.
                if (viewModel.filterIndex != position) {
                    // Stored before the task runs, so a later history emission handled by
                    // DateFilterConsumer uses the same filter. For example, picking position 3
                    // keeps items after monthStart().
                    viewModel.filterIndex = position
                    AppExecutors.execute(DateFilterTask(viewModel, position))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Restores the spinner to the view model's index, for example after rotation.
        filterSpinner.setSelection(viewModel.filterIndex)
        return super.onPrepareOptionsMenu(menu)
    }

    companion object {
        /**
         * Mutable key held in the companion; the launching intent must use this same value for
         * onCreate to find the name.
         */
        var EXTRA_EXERCISE_NAME = "EXTRA_EXERCISE_NAME"
    }
}
