package com.gartanex.gartanex.util

/** Runs short tasks off the main thread, on the io scheduler. */
object AppExecutors {
    fun execute(task: () -> Unit) {
        SchedulerProvider.ioScheduler().scheduleDirect(task)
    }
}
