/*
 * Finishes the activity, reached through the confirm and click listeners, whatever value arrives.
 */
package com.gartanex.gartanex.ui.exercise

import io.reactivex.functions.Consumer

class DeleteSuccessSubscriber<T>(val confirm: DeleteConfirmListener) : Consumer<T> {
    override fun accept(t: T) {
        confirm.clickListener.activity.finish()
    }
}
