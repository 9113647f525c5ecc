/*
 * Wraps the repository's catalog load as a Single source that emits the whole list once.
 */
package workout.app.core.data

import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.CatalogExercise
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/** The exercise catalog, read from its JSON. */
class CatalogExercisesOnSubscribe(private val repository: WorkoutRepository2) : SingleOnSubscribe<List<CatalogExercise>> {
    override fun subscribe(emitter: SingleEmitter<List<CatalogExercise>>) {
        // An exception from loadCatalog becomes the Single's error.
        emitter.onSuccess(repository.loadCatalog())
    }
}
