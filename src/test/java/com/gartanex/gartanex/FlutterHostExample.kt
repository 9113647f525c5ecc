/*
 * Drives every native channel once from a single run. The channels are registered on one
 * messenger, and handlers print and answer the calls that go from native to Dart. The run then
 * plays a workout notification, beeps, a wake lock, a paired watch's request and data, and fitness
 * writes through Health Connect and then Google Fit. The main looper is drained after each call,
 * so the printed lines follow the order of events. Nothing is asserted, so only an exception makes
 * the run fail.
 */
package com.gartanex.gartanex

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import app.wear.CapabilityClientChannel
import app.wear.WearRpc
import app.wear.WearSync
import app.workout.PlayerChannels
import app.workout.WakeLockHandler
import com.gartanex.gartanex.fitness.GoogleFitChannel
import com.gartanex.gartanex.fitness.HealthConnectChannel
import com.gartanex.gartanex.player.service.WorkoutPlayerNotificationService
import com.google.android.gms.wearable.WearableNetwork
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Flutter host's part, and no more: it builds the native channels on an activity as a Flutter host activity's
 * configureFlutterEngine would, sends them the Dart side's calls through the io.flutter stand-in and prints the
 * replies, events and calls that come back. Run: mvn -B -q test -Dtest=FlutterHostExample
 */
@RunWith(RobolectricTestRunner::class)
class FlutterHostExample {
    /**
     * Only created here: start and resume come after all the channels are built.
     */
    private val activityController = Robolectric.buildActivity(ComponentActivity::class.java).create()
    private val activity = activityController.get()
    private val messenger = BinaryMessenger()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Prints every outcome under its channel.method label, and errors with their code and message.
     */
    private fun printer(label: String) = object : MethodChannel.Result {
        override fun success(result: Any?) = println("$label -> $result")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = println("$label -> error $errorCode: $errorMessage")
        override fun notImplemented() = println("$label -> not implemented")
    }

    /** A Dart call on channel com.gartanex.gartanex/[channel]; its answer is printed. */
    private fun call(channel: String, method: String, arguments: Any? = null) {
        messenger.sendToPlatform("com.gartanex.gartanex/$channel", MethodCall(method, arguments), printer("$channel.$method"))
        // Drains the main looper so that replies posted there are printed before the next call is
        // sent.
        idle()
    }

    /** What the native side sends to Dart on com.gartanex.gartanex/[channel]: printed, and answered with [reply]. */
    private fun dartSide(channel: String, reply: (MethodCall) -> Any? = { null }) =
        messenger.setDartHandler("com.gartanex.gartanex/$channel") { call, result ->
            println("Dart <- $channel.${call.method}(${call.arguments})")
            // Each native-to-Dart call is answered with the reply function's value, which is null
            // unless a function is given.
            result.success(reply(call))
        }

    @Test
    fun run() {
        // configureFlutterEngine: Health Connect registers its permission launcher, so this runs before the start
        PlayerChannels(messenger, activity)
        WakeLockHandler(messenger, activity)
        val wearRpc = WearRpc(messenger, activity)
        CapabilityClientChannel(messenger, activity, wearRpc)
        // The two names are the channel it answers on, wear_sync, and the data item path the watch
        // reads, /workouts, as the calls further down show.
        WearSync(messenger, activity, "wear_sync", "workouts")
        HealthConnectChannel(messenger, activity)
        activityController.start().resume()
        idle()
        listOf("player_downstream", "wear_capability").forEach { dartSide(it) }
        // The wear_rpc handler answers with text built from the call's arguments, so its replies
        // can be told apart in the output.
        dartSide("wear_rpc") { "saved ${it.arguments}" }

        val now = System.currentTimeMillis()
        // A started weight set with a one-minute countdown; the same map is sent again below with
        // the status done.
        val message = hashMapOf<String, Any>(
            "playedExercise" to hashMapOf<String, Any>("name" to "Squat", "photos" to listOf<Any>(), "sets" to listOf(hashMapOf<String, Any>())),
            "playedSet" to hashMapOf<String, Any>("runtimeType" to "weightSetPlayer", "position" to 0, "status" to "started", "reps" to 5, "weight" to 80.0),
            "timerState" to hashMapOf<String, Any>("runtimeType" to "countDown", "startTimeInMillis" to now, "endTimeInMillis" to now + 60_000),
            "isPro" to true,
        )
        // This listen call makes Android start the notification service that the next lines take.
        call("player_downstream", "listen", message)
        // Android starts the notification service the stream asked for; the user presses its first button
        val service = Robolectric.buildService(WorkoutPlayerNotificationService::class.java,
            shadowOf(activity).nextStartedService).create().startCommand(0, 1).get()
        idle()
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(notifications).getNotification(WorkoutPlayerNotificationService.NOTIFICATION_ID)
        println("notification: ${shadowOf(notification).contentTitle} | ${shadowOf(notification).contentText} | " +
            notification.actions.joinToString { it.title })
        // Feeding the first button's intent back into the service plays the press; its event goes
        // to the handler on player_downstream.
        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).savedIntent, 0, 2)
        // Only the played set's status changes, to done; plus builds new maps and leaves message
        // untouched.
        call("player_upstream", "updateNotification", message.plus("playedSet" to (message["playedSet"] as Map<*, *>).plus("status" to "done")))
        call("play_beep", "play_beep")
        call("play_beep", "play_beep_countdown")
        call("player_downstream", "cancel")

        call("partial_wake_lock", "acquire")
        call("partial_wake_lock", "release")

        // Asked once before and once after pairing, so the two printed answers show the change.
        call("wear_capability", "checkIfWearDeviceConnected")
        WearableNetwork.pairWatch("watch-1", "Watch", "verify_remote_watch_app")
        idle()
        call("wear_capability", "checkIfWearDeviceConnected")
        // The !! stops the run if no answer comes back; the answer's bytes are printed as UTF-8
        // text.
        val answer = WearableNetwork.sendRequest("watch-1", "/savePlayedWorkout", """{"routine":"Legs"}""".toByteArray())!!
        idle()
        println("watch <- /savePlayedWorkout: ${answer.result?.toString(Charsets.UTF_8)}")
        // The data sent on wear_sync is then read back from the /workouts data item, as the watch
        // would see it.
        call("wear_sync", "updateData", """{"workouts":[]}""")
        println("watch reads /workouts: ${WearableNetwork.dataItem("/workouts")?.getString("data")}")

        // A one-hour workout ending now, with the id w1 that the update and delete calls below
        // refer to.
        val workout = hashMapOf<String, Any>("workoutStartDate" to now - 3_600_000, "workoutEndDate" to now, "workoutName" to "Legs", "workoutId" to "w1")
        call("fitness", "checkWorkoutWritePermission")
        call("fitness", "writeWorkout", workout)
        call("fitness", "updateWorkout", workout.plus("workoutName" to "Legs and core"))
        call("fitness", "deleteWorkout", hashMapOf("workoutId" to "w1"))

        // A host without Health Connect builds Google Fit's channel on the same name instead
        val googleFit = GoogleFitChannel(messenger, activity)
        // The permission is checked, then requested, and the request's result is forwarded, all
        // before the write.
        call("fitness", "checkWorkoutWritePermission")
        call("fitness", "requestWorkoutWritePermissions")
        googleFit.handlePermissionRequestResult(324324) // the host forwards onActivityResult
        call("fitness", "writeWorkout", workout)
    }
}
