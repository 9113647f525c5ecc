/*
 * Consumer that discards every value; DeleteConfirmListener uses the shared NO_OP instance as its
 * error handler.
 */
package com.gartanex.gartanex.ui.exercise

import io.reactivex.functions.Consumer

class ErrorIgnoringSubscriber<T>() : Consumer<T> {

    companion object {
        val NO_OP = ErrorIgnoringSubscriber<Any>()
    }

    override fun accept(t: T) {
        // no-op
    }
}
