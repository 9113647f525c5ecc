package com.gartanex.gartanex.ui.main

import io.reactivex.functions.Consumer

/**
 * The online sync of [MainActivity]: its dialog shows from the sync's start until the data has
 * landed, which also ends a sign-in that led to it; the home screen then reads the synced plan.
 */
class SyncStartConsumer(private val activity: MainActivity) : Consumer<Unit> {
    init {
        activity.showSyncDialog()
    }

    override fun accept(result: Unit) {
        MainActivity.getViewModel(activity).syncInProgress = false
        MainActivity.getViewModel(activity).repository.refreshPlan()
        activity.dismissSyncDialog()
        MainActivity.getSignInDialog(activity)?.dismiss()
        MainActivity.clearSignInDialog(activity)
    }
}
