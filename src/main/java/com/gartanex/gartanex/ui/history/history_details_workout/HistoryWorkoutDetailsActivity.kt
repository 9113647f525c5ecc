/*
 * Shows one logged workout, found by the date passed in the intent as epoch milliseconds. onCreate
 * sets up the toolbar and exercise list, then subscribes to the repository item for that date. The
 * subscription callback fills the text views, builds the muscle pie chart through
 * setupMusclesChart and passes the exercises to the adapter. The delete menu entry reuses the same
 * date and repository, so `date` must be set before either is used.
 */
package com.gartanex.gartanex.ui.history.history_details_workout

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ResourceIds
import com.gartanex.gartanex.data.WorkoutRepository2.DeleteWorkoutAction
import com.gartanex.gartanex.data.db.entities.history.WorkoutHistoryItem
import com.gartanex.gartanex.ui.routine.adapter.RoutineExercisesAdapter
import com.gartanex.gartanex.util.AppExecutors
import com.gartanex.gartanex.util.TimeFormatter
import io.reactivex.functions.Consumer
import workout.model.Exercise
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

class HistoryWorkoutDetailsActivity : AppCompatActivity() {

    private val lifecycleRegistry = LifecycleRegistry(this)

    private lateinit var viewModel: HistoryWorkoutDetailsViewModel

    companion object {
        private val DATE_EXTRA_KEY = "EXTRA_DATE_HISTORY"

        /**
         * Whoever starts this activity puts the workout date under this key as a Long, which
         * onCreate reads back with getLong.
         */
        fun getDateExtraKey(): String = DATE_EXTRA_KEY
    }

    lateinit var date: Date
    lateinit var exercisesListAdapter: RoutineExercisesAdapter


    override fun getLifecycle(): Lifecycle = super.getLifecycle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_workout_details)
        setSupportActionBar(findViewById(ResourceIds.ViewIds.toolbar))
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If the key is absent, getLong returns 0, which gives the epoch date.
        val dateMillis = intent.extras.getLong(DATE_EXTRA_KEY)
        date = Date(dateMillis)

        findViewById<RecyclerView>(ResourceIds.ViewIds.exercisesHistory).run {
            layoutManager = LinearLayoutManager(this@HistoryWorkoutDetailsActivity)
            setNestedScrollingEnabled(false)
            // The last argument is 48dp converted to pixels with the system density, e.g. 96 px at
            // density 2.0. The run block stores the adapter in the field so that the subscription
            // callback can fill it later.
            adapter = RoutineExercisesAdapter(
                    RoutineExercisesAdapter.defaultViewType(),
                    false,
                    false,
                    (Resources.getSystem().displayMetrics.density * 48f).toInt()
            ).run {
                exercisesListAdapter = this
                this
            }
        }

        viewModel = ViewModelProviders.of(this).get(HistoryWorkoutDetailsViewModel::class.java)

        // Errors go to NoOpConsumer and are dropped, so the views keep their layout defaults.
        viewModel.repository.getWorkoutHistoryItem(date)
                .subscribe(Consumer<WorkoutHistoryItem> { workout ->
                    if (workout.length < TimeUnit.HOURS.toSeconds(1L)) {
                        findViewById<TextView>(ResourceIds.ViewIds.workoutTime)
                                .text = TimeFormatter.formatDurationShort(workout.length)
                    } else {
                        findViewById<TextView>(ResourceIds.ViewIds.workoutTime)
                                .text = TimeFormatter.formatDurationLong(workout.length)
                    }
                    findViewById<TextView>(ResourceIds.ViewIds.routineName)
                            .text = workout.routineName
                    findViewById<TextView>(ResourceIds.ViewIds.exerciseCount)
                            .text = workout.exerciseCount.toString()


                    // Formats the date from the intent in the default locale and time zone, not a
                    // field of the loaded item.
                    val sdf = SimpleDateFormat("dd/MM/yy HH:mm")
                    findViewById<TextView>(ResourceIds.ViewIds.workoutDate)
                            .text = sdf.format(date)

                    setupMusclesChart(workout.exercises)
                    exercisesListAdapter.setExercises(workout.exercises)

                }, NoOpConsumer)
    }

    /**
     * Builds one slice per distinct lowercased muscle, sized by its exercise count. The label and
     * color come from the first exercise in the group, e.g. "Chest", "chest", "Back" give chest=2
     * and back=1.
     */
    fun setupMusclesChart(exerciseItems: List<Exercise>) {
        val chart = findViewById<PieChart>(ResourceIds.ViewIds.musclesChart)

        chart.run {
            isRotationEnabled = true
            isHighlightPerTapEnabled = false
            animateY(1000, Easing.EasingOption.EaseInOutQuad)
            isDrawHoleEnabled = false
            legend.isEnabled = false
            description.isEnabled = false
            rotationAngle = -45f
            isRotationEnabled = false
        }

        val values = ArrayList<PieEntry>()
        val muscleColors = ArrayList<Int>()
        val colors = resources.getIntArray(R.array.pickerColors)
                .toMutableList()
        // Leaves the first picker color out of the pool used for random fills.
        colors.removeAt(0)
        val random = Random()

        // Group exercises by muscle
        val musclesMap = mutableMapOf<String, MutableList<Exercise>>()
        for (exercise in exerciseItems) {
            val muscle = exercise.muscle.toLowerCase() // Muscle name as grouping key
            musclesMap.getOrPut(muscle, { mutableListOf() }).add(exercise) // Add exercise to list
        }

        // mutableMapOf keeps insertion order, so slices follow each muscle's first appearance.
        // values and muscleColors stay aligned by index.
        for ((_, muscleExercises) in musclesMap) {
            values.add(PieEntry(muscleExercises.size.toFloat(), muscleExercises[0].muscle))
            muscleColors.add(muscleExercises[0].color)
        }

        // Muscles without a color get a random picker color not used yet
        val iterator = muscleColors.listIterator()
        while (iterator.hasNext()) {
            if (iterator.next() == 0) {
                var color = colors[random.nextInt(colors.size)]
                // Retries until the color differs from every slice color, including random ones
                // already set earlier in this loop, since iterator.set writes into muscleColors
                // itself. Once every picker color is taken, a used one is kept.
                while (muscleColors.contains(color) && !muscleColors.containsAll(colors)) {
                    color = colors[random.nextInt(colors.size)]
                }
                iterator.set(color)
            }
        }

        // Gen data
        val dataSet = PieDataSet(values, "Muscles")
        // Colors are matched to entries by position.
        dataSet.colors = muscleColors
        // Shows slice counts as whole numbers, e.g. 2.0 as "2".
        dataSet.valueFormatter = IntegerValueFormatter

        val data = PieData(dataSet)
        data.setValueTextSize(22f)
        data.setValueTextColor(Color.WHITE)
        chart.data = data
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_workout_history_details, menu)
        return true
    }

    /**
     * Returns true for every item, including ids not handled here. The `!!` requires a non-null
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // Deletion happens only after confirmation.
            R.id.delete -> {
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.workout_history_delete_confirm))
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            AppExecutors.execute(DeleteWorkoutAction(viewModel.repository, date))
                            finish()
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
            }
        }
        return true
    }

    /**
     * Truncates the float toward zero before printing it.
     */
    private object IntegerValueFormatter : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String = value
                .toInt()
                .toString()
    }
    /**
     * Accepts and ignores every error from the repository subscription.
     */
    private object NoOpConsumer : Consumer<Any> {
        override fun accept(t: Any?) {}
    }
}
