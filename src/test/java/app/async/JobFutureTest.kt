/*
 * Checks how a JobFuture follows a coroutine Job. A value completed before the job ends is what
 * get returns. When the job fails, get throws an ExecutionException carrying the cause wrapped
 * inside the job's failure, not the failure itself. Cancelling the job cancels the future.
 */
package app.async

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.ExecutionException

class JobFutureTest {

    @Test
    fun endsWithTheResultTheJobCompletedBeforeItEnded() {
        val job = Job()
        val future = JobFuture<String>(job)
        future.complete("done")
        job.complete()
        assertEquals("done", future.get())
    }

    @Test
    fun aFailedJobHandsItsCauseToTheFuture() {
        val cause = IllegalStateException("disk full")
        val job = CompletableDeferred<Unit>()
        val future = JobFuture<String>(job)
        job.completeExceptionally(RuntimeException("work failed", cause))
        // thrown stays null if get returns normally, so the !! below fails the test in that case.
        val thrown = try { future.get(); null } catch (e: ExecutionException) { e }
        assertSame(cause, thrown!!.cause)
    }

    @Test
    fun aCancelledJobCancelsTheFuture() {
        val job = Job()
        val future = JobFuture<String>(job)
        job.cancel()
        assertTrue(future.isCancelled)
    }
}
