/*
 * Shows statistics only to pro users and keeps the content hidden behind a locked panel otherwise.
 * It observes the repository's proUser LiveData to switch panels as the state changes. When the
 * user first turns out to be pro, it creates the general statistics and exercise history view
 * models and binds their data to text views and an exercise list. Tapping an exercise opens its
 * detail screen by name.
 */
package com.gartanex.gartanex.ui.statistics

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.relations.ExerciseHistoryItem2
import com.gartanex.gartanex.ui.history.TwoLineAdapter
import com.gartanex.gartanex.ui.history.history_exercises.ExercisesHistoryViewModel
import com.gartanex.gartanex.ui.statistics.general_statistics.GeneralStatisticsViewModel
import com.gartanex.gartanex.ui.statistics.statistics_exercise_details.ExerciseStatisticsDetails
import com.gartanex.gartanex.util.TimeFormatter
import java.text.DateFormatSymbols

/** General and per-exercise statistics. */
class StatisticsFragment : Fragment() {
    interface StatisticsListener {
        fun onStatisticsRequested()
        fun onContactRequested()
    }

    /**
     * Keeps showStatistics from running twice, since the proUser observer fires on each change,
     * and each run would add observers again.
     */
    private var statisticsShown = false

    /** The host activity; the main screen shows the upgrade dialog and the contact mail. */
    private val listener: StatisticsListener?
        get() = activity as? StatisticsListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_statistics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fragment on the back stack keeps its fields while its view is rebuilt, so the flag is
        // reset for the new, empty views.
        statisticsShown = false
        view.findViewById<View>(R.id.statisticsUpgrade).setOnClickListener { listener?.onStatisticsRequested() }
        view.findViewById<View>(R.id.statisticsContact).setOnClickListener { listener?.onContactRequested() }
        // Statistics are for pro users: anyone else is offered the upgrade
        val proUser = GartaNexApp.instance.repository.proUser
        // Offered only on first creation, not when a saved state shows a recreation such as a
        // rotation. A proUser value not loaded yet counts as not pro.
        if (savedInstanceState == null && proUser.value != true) listener?.onStatisticsRequested()
        proUser.observe(viewLifecycleOwner, Observer { pro ->
            view.findViewById<View>(R.id.statisticsLocked).visibility = if (pro == true) View.GONE else View.VISIBLE
            view.findViewById<View>(R.id.statisticsContent).visibility = if (pro == true) View.VISIBLE else View.GONE
            if (pro == true && !statisticsShown) showStatistics(view)
        })
    }

    private fun showStatistics(view: View) {
        statisticsShown = true
        fun show(id: Int, text: String) {
            view.findViewById<TextView>(id).text = text
        }
        // Scoped to this fragment, so the view model lives as long as the fragment and not its
        // view.
        val statistics = ViewModelProviders.of(this).get(GeneralStatisticsViewModel::class.java)
        statistics.workoutsGeneralStatsData.observe(viewLifecycleOwner, Observer {
            show(R.id.totalWorkouts, it.workouts.toString())
            show(R.id.totalTime, TimeFormatter.formatTotalDuration(it.totalLength.toInt()))
            show(R.id.averageTime, TimeFormatter.formatTotalDuration(it.averageLength.toInt()))
            show(R.id.totalExercises, it.exercises.toString())
        })
        statistics.weeklyWorkoutDistributionData.observe(viewLifecycleOwner, Observer { days ->
            // shortWeekdays: index 1 is Sunday, as SQLite's day 0
            val names = DateFormatSymbols.getInstance().shortWeekdays
            show(R.id.weeklyDistribution, (0..6).joinToString("\n") { day ->
                "${names[day + 1]}: ${days.firstOrNull { it.day == day }?.count ?: 0}"
            })
        })
        statistics.muscleCountStatsData.observe(viewLifecycleOwner, Observer { muscles ->
            show(R.id.muscleCounts, muscles.joinToString("\n") { "${it.muscle}: ${it.count}" })
        })

        // The name goes to the detail screen as an extra, so the detail screen identifies the
        // exercise by name.
        val exercises = TwoLineAdapter<ExerciseHistoryItem2>({ it.name to it.muscle }, onClick = {
            startActivity(Intent(requireContext(), ExerciseStatisticsDetails::class.java)
                .putExtra(ExerciseStatisticsDetails.EXTRA_EXERCISE_NAME, it.name))
        })
        view.findViewById<RecyclerView>(R.id.statisticsExercises).run {
            layoutManager = LinearLayoutManager(context)
            adapter = exercises
        }
        ViewModelProviders.of(this).get(ExercisesHistoryViewModel::class.java).exercises
            .observe(viewLifecycleOwner, Observer { exercises.items = it ?: listOf() })
    }
}
