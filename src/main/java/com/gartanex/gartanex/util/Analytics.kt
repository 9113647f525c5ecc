package com.gartanex.gartanex.util

import android.util.Log

/** Usage events; this build keeps them in the log. */
object Analytics {
    fun trackEvent(name: String) {
        Log.i("Analytics", name)
    }
}
