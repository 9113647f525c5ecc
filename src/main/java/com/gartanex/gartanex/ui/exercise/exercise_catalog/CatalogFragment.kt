/*
 * One tab of the catalog picker. Every tab shares one activity-scoped view model, so a search
 * filter set there reaches the list in every tab. Subclasses override exercises() to choose which
 * filtered LiveData they show. A pick is sent back as JSON in the activity result, and the
 * activity closes.
 */
package com.gartanex.gartanex.ui.exercise.exercise_catalog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.CatalogExercise
import com.google.gson.Gson

/** The catalog tab: the bundled exercises, filtered by the search; a pick goes back to the editor. */
open class CatalogFragment : Fragment() {
    /**
     * Set in onViewCreated before exercises() is called, so overrides of exercises() may use it.
     */
    protected lateinit var viewModel: ExerciseCatalogViewModel

    /** The list this tab shows. */
    protected open fun exercises(): LiveData<List<CatalogExercise>> = viewModel.filteredFileExercises

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_exercise_catalog_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity rather than this fragment, so sibling tabs read the same filtered
        // lists.
        viewModel = ViewModelProviders.of(requireActivity()).get(ExerciseCatalogViewModel::class.java)
        val adapter = CatalogExercisesAdapter { pick(it) }
        view.findViewById<RecyclerView>(R.id.catalogRecycler).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Tied to the view's lifecycle, so a rebuilt view does not keep the old observer. The
        // adapter gets a copy of each list.
        exercises().observe(viewLifecycleOwner, Observer { adapter.exercises = it.toList() })
    }

    private fun pick(exercise: CatalogExercise) {
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK,
            Intent().putExtra(ExercisesCatalogActivity.extraKey, Gson().toJson(exercise)))
        activity.finish()
    }
}
