/*
 * Consumer that ignores every value, with one shared NO_OP instance.
 */
package com.gartanex.gartanex.ui.exercise

import io.reactivex.functions.Consumer

class NoOpConsumer<T>() : Consumer<T> {
    companion object {
        val NO_OP = NoOpConsumer<Any>()
    }
    override fun accept(t: T) {
        // no op
    }
}
