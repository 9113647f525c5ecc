package shared.app.core.ui.catalog

import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.entity.Resource
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.ui.common.adapter.BaseListAdapter
import com.gartanex.gartanex.ui.exercise_catalog.ExerciseCatalogActivity
import workout.app.core.ui.catalog.ExerciseCatalogState

/*
 * The parts of the catalog's state the screen binds, each with what the screen does with it: the rows
 * (with their loading row), the search term, and the three selections, handed on once each.
 */

val LoadingKey = ExerciseCatalogState::items
val MuscleKey = ExerciseCatalogState::query
val ExerciseKey = ExerciseCatalogState::exerciseSelection
val ErrorKey = ExerciseCatalogState::catalogSelection
val FavoritesKey = ExerciseCatalogState::photoUrlSelection

/** Shows the rows in the list. */
class LoadingListener(private val activity: ExerciseCatalogActivity) : (List<Any>) -> Unit {
    override fun invoke(items: List<Any>) =
        (activity.findViewById<RecyclerView>(R.id.exercisesCatalogRecycler).adapter as BaseListAdapter).submitList(items)
}

/** Keeps the search box on the searched term. */
class MuscleListener(private val activity: ExerciseCatalogActivity) : (String) -> Unit {
    override fun invoke(query: String) = activity.setSearchText(query)
}

/** Opens the editor with the chosen exercise of the user's own. */
class ExerciseListener(private val activity: ExerciseCatalogActivity) : (Resource<Exercise>?) -> Unit {
    override fun invoke(event: Resource<Exercise>?) = activity.launchEditExercise(event)
}

/** Opens the editor with the chosen catalog entry. */
class ErrorListener(private val activity: ExerciseCatalogActivity) : (Resource<CatalogExercise>?) -> Unit {
    override fun invoke(event: Resource<CatalogExercise>?) = activity.launchAddEditWithCatalogExercise(event)
}

/** In photo-pick mode, returns the chosen entry's photo. */
class FavoritesListener(private val activity: ExerciseCatalogActivity) : (Resource<String>?) -> Unit {
    override fun invoke(event: Resource<String>?) = activity.finishWithPhotoUrl(event)
}
