package com.gartanex.gartanex.ui.exercise.exercise_catalog

import androidx.lifecycle.LiveData
import com.gartanex.gartanex.data.model.CatalogExercise

/** The "my exercises" tab: the exercises already in the plan. */
class MyExercisesFragment : CatalogFragment() {
    override fun exercises(): LiveData<List<CatalogExercise>> = viewModel.filteredDbExercises
}
