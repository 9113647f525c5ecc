/*
 * The saved-plan screen: it lists saved workouts from the view model, saves the current plan under
 * a typed name, and loads or deletes a plan from its row. Every repository call goes through run,
 * which uses an RxJava Completable with the schedulers from SchedulerProvider. A finished load
 * asks the listener to show the plan screen. The list itself changes only through the observed
 * workoutsData.
 */
package com.gartanex.gartanex.ui.load_workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.util.showError
import io.reactivex.Completable
import workout.model.Workout

/** Saved workout plans (pro): save the current plan under a name, load one back, delete one. */
class LoadWorkoutFragment : Fragment() {
    /**
     * Set by the host. If it is null, a load still runs but the screen does not switch.
     */
    var listener: LoadWorkoutListener? = null

    private lateinit var viewModel: LoadWorkoutViewModel

    interface LoadWorkoutListener {
        fun showMyWorkoutFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_load_workout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(LoadWorkoutViewModel::class.java)
        // Function references, so each row's buttons call load or delete with that row's workout.
        val adapter = SavedWorkoutsAdapter(::load, ::delete)
        view.findViewById<RecyclerView>(R.id.workoutsRecycler).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        viewModel.workoutsData.observe(viewLifecycleOwner, Observer {
            adapter.workouts = it
            // The empty notice shows only when there are no saved workouts.
            view.findViewById<View>(R.id.workoutsEmpty).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })
        val nameText = view.findViewById<EditText>(R.id.workoutNameText)
        view.findViewById<View>(R.id.saveWorkoutButton).setOnClickListener {
            // The name is trimmed, so "  Legs " is saved as "Legs". A blank name only marks the
            // field with an error and saves nothing.
            val name = nameText.text.toString().trim()
            if (name.isBlank()) {
                nameText.showError()
            } else {
                // The field is cleared only after the save has completed.
                run({ viewModel.repository.saveWorkout(name) }) { nameText.text = null }
            }
        }
    }

    private fun load(workout: Workout) {
        // The plan screen is shown only after the load has finished.
        run({ viewModel.repository.loadWorkout(workout.id) }) { listener?.showMyWorkoutFragment() }
    }

    private fun delete(workout: Workout) {
        // There is no follow-up; the row goes away only when workoutsData brings a new list.
        run({ viewModel.repository.deleteWorkout(workout.id) }) {}
    }

    /** Does [work] off the main thread, then [done] on it. */
    private fun run(work: () -> Unit, done: () -> Unit) {
        // fromAction runs work when subscribed, compose sets the threads, and done runs only on
        // completion.
        Completable.fromAction { work() }
            .compose(SchedulerProvider.applySingleSchedulers<Any>())
            .subscribe { done() }
    }
}
