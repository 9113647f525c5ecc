/*
 * Rx pieces that reapply the catalog's filters. A loader builds the rows from the view model's
 * current state, a subscriber stores them with status DONE, and one error handler records failures
 * with Crashlytics without touching the state. The muscle, equipment and category names are
 * aliases of these same classes and this object, so all three filters take one path. The favorites
 * switch has its own loader and subscriber, which only store the flag.
 */
package shared.app.core.ui.catalog

import com.gartanex.gartanex.ui.exercise_catalog.ExerciseCatalogViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import workout.app.core.data.model.LoadingState

/** The catalog's rows for the filters now in the state (a filter change has just been stored). */
class FilterLoader(private val viewModel: ExerciseCatalogViewModel) : SingleOnSubscribe<List<Any>> {
    override fun subscribe(emitter: SingleEmitter<List<Any>>) {
        // Any exception thrown by buildItems becomes the Single's error and so reaches the error
        // handler.
        emitter.onSuccess(viewModel.buildItems())
    }
}

/** Shows the filtered rows. */
class FilterSubscriber(private val viewModel: ExerciseCatalogViewModel) : Consumer<List<Any>> {
    override fun accept(items: List<Any>) {
        // The !! requires the state to be set before rows arrive; copy keeps every field except
        // items and status.
        viewModel.updateState(viewModel.state.value!!.copy(items = items, status = LoadingState.DONE))
    }
}

/** A failed filter is recorded; the list keeps what it showed. */
object FilterErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) = FirebaseCrashlytics.getInstance().recordException(error)
}

typealias MuscleLoader = FilterLoader
typealias EquipmentLoader = FilterLoader
typealias CategoryLoader = FilterLoader
typealias MuscleSubscriber = FilterSubscriber
typealias EquipmentSubscriber = FilterSubscriber
typealias CategorySubscriber = FilterSubscriber
val MuscleErrorHandler = FilterErrorHandler
val EquipmentErrorHandler = FilterErrorHandler
val CategoryErrorHandler = FilterErrorHandler
val FavoritesErrorHandler = FilterErrorHandler

/** The favorites switch's new value. */
class FavoritesLoader(private val viewModel: ExerciseCatalogViewModel, private val favoritesOnly: Boolean) :
    SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) = emitter.onSuccess(favoritesOnly)
}

class FavoritesSubscriber(private val viewModel: ExerciseCatalogViewModel) : Consumer<Boolean> {
    /**
     * Stores the flag only; the rows are not rebuilt here.
     */
    override fun accept(favoritesOnly: Boolean) = viewModel.updateState(viewModel.state.value!!.copy(favoritesOnly = favoritesOnly))
}
