/*
 * Holds a partial wake lock when Dart asks, so the CPU keeps running while the screen may be off.
 * The handler registers itself on its own channel when constructed. acquire replaces any held lock
 * with a new one and release drops it, so at most one lock is held at a time.
 */
package app.workout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.PowerManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WakeLockHandler(messenger: BinaryMessenger, private val activity: Activity) :
    MethodChannel.MethodCallHandler {
    private var wakeLock: PowerManager.WakeLock? = null

    private val channel =
        MethodChannel(messenger, "com.gartanex.gartanex/partial_wake_lock")

    init {
        channel.setMethodCallHandler(this)
    }

    @SuppressLint("WakelockTimeout")
    private fun startWakeLock() {
        // Releasing first stops repeated acquire calls from piling up locks. The new lock has no
        // timeout and is held until release.
        releaseWakeLock()
        val powerManager =
            activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "MWP::CountDownWakelock"
        ).also {
            it.acquire()
        }
    }

    private fun releaseWakeLock() {
        // Release is called only when the lock is held, since releasing a lock that is not held
        // throws.
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        wakeLock = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // An unknown method name matches no branch and still gets a success reply of true.
            when (call.method) {
                "acquire" -> startWakeLock()
                "release" -> releaseWakeLock()
            }
            result.success(true)
        } catch (e: Throwable) {
            // Any exception is sent back as an error, with its message as both the text and the
            // details.
            result.error("ERROR", e.message, e.message)
        }
    }

    companion object {}
}
