/*
 * A history screen with two pages, workouts and exercises, switched by tabs. Each page is a
 * TwoLineAdapter fed by its own fragment-scoped view model. The period spinner and the search box
 * write their filter into a model and start a filter task on AppExecutors. The result then reaches
 * the list through the observed LiveData. The selected page lives in HistoryViewModel.pageIndex,
 * which restores the tab and page visibility after the view is rebuilt. Tapping a row opens
 * workout details by date or exercise details by name.
 */
package com.gartanex.gartanex.ui.history

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.relations.ExerciseHistoryItem2
import com.gartanex.gartanex.data.db.entities.relations.WorkoutHistoryItem2
import com.gartanex.gartanex.ui.history.history_details_exercise.HistoryExerciseDetailsActivity
import com.gartanex.gartanex.ui.history.history_details_workout.HistoryWorkoutDetailsActivity
import com.gartanex.gartanex.ui.history.history_exercises.ExercisesHistoryViewModel
import com.gartanex.gartanex.ui.history.history_workouts.WorkoutsHistoryViewModel
import com.gartanex.gartanex.util.AppExecutors
import com.gartanex.gartanex.util.TimeFormatter
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Locale

/** Past workouts and exercises. */
class HistoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three models are scoped to this fragment, so they outlive a rebuild of its view.
        val historyModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)
        val workoutsModel = ViewModelProviders.of(this).get(WorkoutsHistoryViewModel::class.java)
        val exercisesModel = ViewModelProviders.of(this).get(ExercisesHistoryViewModel::class.java)
        // Day/month/two-digit-year and 24-hour time, in the device's default locale.
        val dateFormat = SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault())

        val workouts = TwoLineAdapter<WorkoutHistoryItem2>({
            // The title is the routine name; the detail joins the formatted date and the total
            // length with a middle dot.
            it.routineName to "${dateFormat.format(it.date)} · ${TimeFormatter.formatTotalDuration(it.length)}"
        }, onClick = { openWorkout(it) })
        view.findViewById<RecyclerView>(R.id.historyWorkouts).run {
            layoutManager = LinearLayoutManager(context)
            adapter = workouts
        }
        // A null list from the model shows as an empty list.
        workoutsModel.workouts.observe(viewLifecycleOwner, Observer { workouts.items = it ?: listOf() })

        val exercises = TwoLineAdapter<ExerciseHistoryItem2>({ it.name to it.muscle }, onClick = { openExercise(it) })
        view.findViewById<RecyclerView>(R.id.historyExercises).run {
            layoutManager = LinearLayoutManager(context)
            adapter = exercises
        }
        exercisesModel.exercises.observe(viewLifecycleOwner, Observer { exercises.items = it ?: listOf() })

        val period = view.findViewById<Spinner>(R.id.historyPeriod)
        period.adapter = ArrayAdapter.createFromResource(requireContext(), R.array.date_filters, android.R.layout.simple_spinner_item)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        // The stored period is set before the listener is attached. A callback for this restored
        // selection then fails the equality check below and starts no task.
        period.setSelection(workoutsModel.selectedPeriod)
        period.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) {
                // Only a real change reruns the filter.
                if (workoutsModel.selectedPeriod != position) {
                    workoutsModel.selectedPeriod = position
                    // Filtering runs off the main thread, and its result arrives through
                    // workoutsModel.workouts.
                    AppExecutors.execute(WorkoutsHistoryViewModel.PeriodFilterTask(workoutsModel))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        view.findViewById<EditText>(R.id.historySearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change stores the whole query and starts one new filter task.
                exercisesModel.searchQuery = s.toString()
                AppExecutors.execute(ExercisesHistoryViewModel.SearchFilterTask(exercisesModel))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Tabs are added in code: index 0 is workouts and index 1 is exercises, which the
        // visibility checks below rely on.
        val tabs = view.findViewById<TabLayout>(R.id.historyTabs)
        tabs.addTab(tabs.newTab().setText(R.string.history_workouts))
        tabs.addTab(tabs.newTab().setText(R.string.history_exercises))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab only writes the index; the pageIndex observer does the actual page
                // switch.
                historyModel.pageIndex.value = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Selecting a tab that is already selected calls onTabReselected, which does nothing, so
        // this observer and the tab listener do not loop.
        historyModel.pageIndex.observe(viewLifecycleOwner, Observer { page ->
            tabs.getTabAt(page)?.select()
            // Any page value other than 0 or 1 hides both pages.
            view.findViewById<View>(R.id.historyWorkoutsPage).visibility = if (page == 0) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.historyExercisesPage).visibility = if (page == 1) View.VISIBLE else View.GONE
        })
    }

    private fun openWorkout(workout: WorkoutHistoryItem2) {
        // The details screen receives only the workout's date, as epoch milliseconds.
        startActivity(Intent(requireContext(), HistoryWorkoutDetailsActivity::class.java)
            .putExtra(HistoryWorkoutDetailsActivity.getDateExtraKey(), workout.date.time))
    }

    private fun openExercise(exercise: ExerciseHistoryItem2) {
        // Only the exercise name is passed, not an id.
        startActivity(Intent(requireContext(), HistoryExerciseDetailsActivity::class.java)
            .putExtra(HistoryExerciseDetailsActivity.EXTRA_EXERCISE_NAME, exercise.name))
    }
}
