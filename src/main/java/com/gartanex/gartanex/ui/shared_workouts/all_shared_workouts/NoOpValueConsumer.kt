/*
 * Accepts any value and does nothing with it.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import io.reactivex.functions.Consumer

object NoOpValueConsumer : Consumer<Any> {
    override fun accept(t: Any) {}

}
