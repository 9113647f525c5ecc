/*
 * Drives HealthConnectChannel through a BinaryMessenger with Flutter MethodCalls, as the Dart side
 * would, and inspects the Health Connect client's stored records directly. A workout written with
 * id w1 must be stored as an exercise session titled with its name. A delete by the same id must
 * remove it. Each of the two calls must answer success with true.
 */
package com.gartanex.gartanex.fitness

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ExerciseSessionRecord
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthConnectChannelTest {

    @Test
    fun aWrittenWorkoutIsStoredUntilItIsDeleted() {
        // a Flutter host builds the channel before its activity starts
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        // Building the channel registers it on the messenger, so the instance itself is not kept.
        val messenger = BinaryMessenger().also { HealthConnectChannel(it, activity) }
        val replies = ArrayList<Any?>()
        // Records every reply in order. Errors and notImplemented add a message instead of true,
        // so any failure shows in the final assertion.
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies.add(errorMessage) }
            override fun notImplemented() { replies.add("notImplemented") }
        }
        // Finds records by clientRecordId, which is the workoutId sent in the call.
        val stored = { HealthConnectClient.getOrCreate(activity).records.values.filter { it.metadata.clientRecordId == "w1" } }

        // The start and end dates are epoch milliseconds, one hour apart.
        messenger.sendToPlatform("com.gartanex.gartanex/fitness", MethodCall("writeWorkout", hashMapOf(
            "workoutStartDate" to 1_700_000_000_000, "workoutEndDate" to 1_700_003_600_000, "workoutName" to "Legs", "workoutId" to "w1")), result)
        // Idling runs the channel's queued work and its reply before the records are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Legs"), stored().map { (it as ExerciseSessionRecord).title })

        messenger.sendToPlatform("com.gartanex.gartanex/fitness", MethodCall("deleteWorkout", hashMapOf("workoutId" to "w1")), result)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Any>(), stored())
        assertEquals(listOf(true, true), replies)
    }
}
