/*
 * Checks the partial wake lock channel. An acquire call takes a wake lock that is then held, a
 * release call frees that same lock, and both calls answer success with true.
 */
package app.workout

import androidx.activity.ComponentActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class WakeLockHandlerTest {

    @Test
    fun acquireHoldsThePartialWakeLockAndReleaseFreesIt() {
        val messenger = BinaryMessenger()
        WakeLockHandler(messenger, Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        // Every reply is recorded, an error by its code and an unimplemented method as a marker
        // string, so the final list shows any answer that was not true.
        val replies = ArrayList<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies.add(errorCode) }
            override fun notImplemented() { replies.add("notImplemented") }
        }

        messenger.sendToPlatform("com.gartanex.gartanex/partial_wake_lock", MethodCall("acquire", null), result)
        // The newest wake lock Robolectric recorded is the one acquire took; the same object is
        // checked again after release.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        messenger.sendToPlatform("com.gartanex.gartanex/partial_wake_lock", MethodCall("release", null), result)

        assertFalse(wakeLock.isHeld)
        assertEquals(listOf(true, true), replies)
    }
}
