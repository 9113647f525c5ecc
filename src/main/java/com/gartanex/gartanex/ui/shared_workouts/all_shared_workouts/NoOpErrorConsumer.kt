package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import io.reactivex.functions.Consumer

/**
 * Error handling no op consumer. Not ideal.
 */
object NoOpErrorConsumer : Consumer<Throwable> {
    /**
     * Supplying an onError handler keeps RxJava from rethrowing the failure.
     */
    override fun accept(t: Throwable) {}

}
