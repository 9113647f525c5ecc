package com.gartanex.gartanex.ui.main

import android.util.Log
import io.reactivex.functions.Consumer

/** A failed update check shows no dialog; it is only logged. */
object UpdateCheckErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.w("MainActivity", "Update check failed", error)
    }
}
