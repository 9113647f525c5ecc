/*
 * The home screen: PlanAdapter shows the plan built from two streams, routines from
 * MyWorkoutViewModel and exercises from the repository mapped through RoutineViewModel. A new
 * value on either stream rebuilds the whole list. The summary line, empty notice and progress bar
 * follow further LiveData values. The plan is re-read from the repository on every resume. Row
 * buttons record the chosen routine in both view models, then open the exercise editor or the
 * player's sort screen.
 */
package com.gartanex.gartanex.ui.my_workout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.exercise.AddEditExerciseActivity
import com.gartanex.gartanex.ui.routine.RoutineViewModel
import workout.model.Routine

/** Home: the current workout plan, its routines (days) with their exercises and sets. */
class MyWorkoutFragment : Fragment(), PlanAdapter.Listener {
    /**
     * lateinit, so it is usable only after onViewCreated has run.
     */
    lateinit var viewModel: MyWorkoutViewModel
    private lateinit var routineViewModel: RoutineViewModel
    /**
     * Created with the fragment, not its view, so it survives a view rebuild and is attached again
     * to each new RecyclerView.
     */
    private val adapter = PlanAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_workout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MyWorkoutViewModel::class.java)
        routineViewModel = ViewModelProviders.of(this).get(RoutineViewModel::class.java)
        view.findViewById<RecyclerView>(R.id.routinesRecycler).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        val owner = viewLifecycleOwner
        viewModel.allRoutinesData.observe(owner, Observer { adapter.routines = it })
        // switchMap runs the mapper on each repository exercise list and follows the LiveData the
        // mapper returns.
        Transformations.switchMap(GartaNexApp.instance.repository.exercisesData,
            RoutineViewModel.RoutineCopyMapper(routineViewModel)).observe(owner, Observer { adapter.exercises = it })

        // Read once here; the repository fills the format with whatever argument it passes to the
        // lambda.
        val dayName = getString(R.string.my_workout_day_name)
        view.findViewById<View>(R.id.addDayButton).setOnClickListener {
            // The new day reaches the screen only through the observed routines data.
            GartaNexApp.instance.repository.addDay { dayName.format(it) }
        }

        val summary = view.findViewById<TextView>(R.id.planSummary)
        // One observer serves both counts, so a change to either redraws the line with the latest
        // value of both. A missing value counts as 0.
        val showSummary = Observer<Int> {
            summary.text = getString(R.string.my_workout_summary, viewModel.dayCount.value ?: 0,
                viewModel.exerciseCountData.value ?: 0)
        }
        viewModel.dayCount.observe(owner, showSummary)
        viewModel.exerciseCountData.observe(owner, showSummary)
        routineViewModel.isEmpty.observe(owner, Observer {
            view.findViewById<View>(R.id.planEmpty).visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.routinesLoading.observe(owner, Observer { loading ->
            view.findViewById<View>(R.id.planProgress).visibility = if (loading) View.VISIBLE else View.GONE
            // Clears the flag that refresh() sets once loading is over.
            if (!loading) viewModel.refreshing = false
        })
    }

    override fun onResume() {
        super.onResume()
        // The plan is read again whenever the screen comes back, e.g. from the editor or the player.
        refresh()
    }

    fun refresh() {
        viewModel.refreshing = true
        GartaNexApp.instance.repository.refreshPlan()
    }

    private fun select(routine: Routine, position: Int) {
        viewModel.selectedPosition.value = position
        // An index into routines, unlike position, which counts exercise rows too. For example,
        // the second routine after a first routine with 3 exercises has position 4 but index 1. A
        // routine missing from the list gives -1.
        routineViewModel.selectedIndex = adapter.routines.indexOf(routine)
        routineViewModel.selectedRoutineId = routine.id
    }

    override fun onAddExercise(routine: Routine, position: Int) {
        select(routine, position)
        // Only the routine id is passed, with no exercise id.
        startActivity(Intent(requireContext(), AddEditExerciseActivity::class.java)
            .putExtra(AddEditExerciseActivity.routineIdExtraKey, routine.id))
    }

    override fun onEditExercise(routineId: Long, exerciseId: Long) {
        startActivity(Intent(requireContext(), AddEditExerciseActivity::class.java)
            .putExtra(AddEditExerciseActivity.routineIdExtraKey, routineId)
            .putExtra(AddEditExerciseActivity.exerciseIdExtraKey, exerciseId))
    }

    override fun onStartRoutine(routine: Routine, position: Int) {
        // Both view models record the routine before the player opens.
        select(routine, position)
        // The player's sort screen, started by its class name.
        startActivity(Intent().setClassName(requireContext(), sortActivityName).putExtra("EXTRA_ROUTINE_ID", routine.id))
    }

    companion object {
        /**
         * A plain class-name string, so a renamed or moved activity is not caught at compile time.
         */
        private const val sortActivityName = "com.gartanex.gartanex.ui.workout_player_sort.WorkoutPlayerSortActivity"
    }
}
