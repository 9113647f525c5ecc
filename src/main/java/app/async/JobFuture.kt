/*
 * Bridges a coroutine Job to a ListenableFuture by delegating every future call to a
 * SettableFuture, which the job's completion handler cancels or fails and which complete() fills
 * with a result.
 */
package app.async

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class JobFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create<R>()
) : ListenableFuture<R> by underlying {

    init {
        // The handler receives null on normal completion, or the exception that ended the job.
        job.invokeOnCompletion { e ->
            e?.let {
                if (e is CancellationException) {
                    underlying.cancel(true)
                } else {
                    // A wrapped failure is unwrapped so future listeners see its cause rather than
                    // the wrapper.
                    underlying.setException(e.cause ?: e)
                }
            } ?: run {
                // complete() must be called before the job finishes normally, or this check throws
                // IllegalArgumentException.
                require(underlying.isDone)
            }
        }
    }

    fun complete(result: R) {
        underlying.set(result)
    }
}
