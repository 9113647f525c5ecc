/*
 * Serves exercise history from the repository's history queries, narrowed by a case-insensitive
 * search on name or notes. The exercises stream switch-maps the database LiveData through
 * SearchFilter, which filters each emitted list on a background executor and posts the result into
 * the private exercisesData. SearchFilterTask runs the same match against the last list the
 * database emitted, so a new searchQuery can be applied without waiting for a new emission.
 */
package com.gartanex.gartanex.ui.history.history_exercises

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.db.entities.relations.ExerciseHistoryItem2
import com.gartanex.gartanex.util.AppExecutors
import java.util.Locale

class ExercisesHistoryViewModel(application: Application) :
        AndroidViewModel(application) {

    /**
     * The Application must be a GartaNexApp, or this cast throws ClassCastException when the model
     * is built.
     */
    private val container = (application as GartaNexApp).repository

    // Filters each new list by the search query in the background; a blank query keeps the whole list.
    class SearchFilter(private val model: ExercisesHistoryViewModel) :
            Function<List<ExerciseHistoryItem2>, LiveData<List<ExerciseHistoryItem2>?>> {

        override fun apply(input: List<ExerciseHistoryItem2>?): LiveData<List<ExerciseHistoryItem2>?> {
            // postValue is used because this runs off the main thread; if several posts land
            // before the main thread handles them, only the last is delivered.
            AppExecutors.execute {
                if (model.searchQuery.isBlank()) {
                    model.exercisesData.postValue(input)
                } else {
                    model.exercisesData.postValue(
                            input!!.filter { ex ->
                                ex.name.lowercase(Locale.getDefault()).contains(model.searchQuery.lowercase(Locale.getDefault())) ||
                                ex.notes.lowercase(Locale.getDefault()).contains(model.searchQuery.lowercase(Locale.getDefault()))
                            }
                    )
                }
            }
            // Returning the same exercisesData every time keeps switchMap attached to one source,
            // and the filtered list arrives later through the post above.
            return model.exercisesData
        }
    }

    // Filters the current exercise history by the search query.
    class SearchFilterTask(val model: ExercisesHistoryViewModel) : () -> Unit {
        override fun invoke() {
            // With a blank query every string contains "", so all items are kept; if the database
            // has no value yet, null is posted.
            model.exercisesData.postValue(
                    model.allExerciseData.value?.filter { ex ->
                        ex.name.lowercase(Locale.getDefault()).contains(model.searchQuery.lowercase(Locale.getDefault())) ||
                        ex.notes.lowercase(Locale.getDefault()).contains(model.searchQuery.lowercase(Locale.getDefault()))
                    }
            )
        }
    }

    /**
     * Changing this alone does not refilter; the list updates only when SearchFilterTask runs or
     * the database emits again.
     */
    var searchQuery = ""

    private val exercisesData = MutableLiveData<List<ExerciseHistoryItem2>?>()
    /**
     * Lazy, so the query LiveData is created on first access to exercises or to SearchFilterTask.
     */
    private val allExerciseData by lazy { container.database.historyQueries.getExercises() }

    /** The exercises whose name or notes hold the search query, as the history list shows them. */
    val exercises: LiveData<List<ExerciseHistoryItem2>?> by lazy { Transformations.switchMap(allExerciseData, SearchFilter(this)) }
}
