package com.gartanex.gartanex.util

import java.util.concurrent.Executors

/** Runs background work off the main thread, one task at a time in the order given. */
object AppExecutors {
    private val background = Executors.newSingleThreadExecutor()

    fun execute(task: () -> Unit) = background.execute(task)
}
