package workout.app.core.ui.catalog

import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.entity.Resource
import com.gartanex.gartanex.data.model.CatalogExercise
import io.reactivex.Observable
import workout.app.core.data.model.LoadingState

/**
 * The exercise catalog screen: the user's own [exercises], the catalog ([catalogExtra]), the search
 * [query], the filters' positions, the catalog [page]s shown (20 entries each) and the list's rows
 * ([items]); the three selections are one-time events for the screen.
 */
data class ExerciseCatalogState(
    val exercises: List<Exercise>,
    /** Whether a filter change is still being applied to the list. */
    val status: LoadingState,
    val catalogExtra: List<CatalogExercise>,
    val query: String,
    val muscleSelectedPosition: Int,
    val equipmentSelectedPosition: Int,
    val catalogTypeSelectedPosition: Int,
    /** Whether the user's own exercises are listed under their count. */
    val hasExtraCarousel: Boolean,
    val items: List<Any>,
    val page: Int,
    /** Whether the catalog is still loading. */
    val isExercisesInProgress: LoadingState,
    val catalogSelection: Resource<CatalogExercise>?,
    val exerciseSelection: Resource<Exercise>?,
    val photoUrlSelection: Resource<String>?,
    val exercisesObservable: Observable<List<Exercise>>,
    val catalogExercisesObservable: Observable<List<CatalogExercise>>,
    val favoritesOnly: Boolean = false
)
