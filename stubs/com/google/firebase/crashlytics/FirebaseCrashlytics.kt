// Stands in for com.google.firebase:firebase-crashlytics's FirebaseCrashlytics (getInstance, recordException, log).
// The registry serves 18.4.3 only, which cannot run here: getInstance() needs the default FirebaseApp, which the app
// builds from its google-services config (not in the tree), and Crashlytics needs its Gradle plugin's build id.
// Recorded exceptions and log lines go to the Android log, as the SDK's own logcat lines do.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "Recorded non-fatal exception", throwable)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
