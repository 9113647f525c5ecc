// Stand-in for the Task adapters of RxFirebase2 (com.github.FrangSierra:RxFirebase, which the registry does not
// serve): a Task's outcome as a Maybe or a Completable. The listener runs where the Task completes.
package durdinapps.rxfirebase2

import com.google.android.gms.tasks.Task
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.concurrent.Executor

private val direct = Executor { it.run() }

internal fun <T> Task<T>.toMaybe(): Maybe<T> = Maybe.create { emitter ->
    addOnCompleteListener(direct) { task ->
        val error = task.exception
        val result = if (error == null) task.result else null
        when {
            error != null -> emitter.onError(error)
            result != null -> emitter.onSuccess(result)
            else -> emitter.onComplete()
        }
    }
}

internal fun Task<Void>.toCompletable(): Completable = Completable.create { emitter ->
    addOnCompleteListener(direct) { task -> task.exception?.let { emitter.onError(it) } ?: emitter.onComplete() }
}
