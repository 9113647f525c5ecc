/*
 * Runs a workout player for as long as the Dart event stream is open. onListen parses the start
 * message and builds a CountdownController. It stores the controller on the application, where
 * UpdateNotificationHandler finds it, starts the notification service and forwards the
 * controller's events as JSON strings. onCancel undoes this: it stops the service, cancels the
 * timer, clears the stored controller and disposes of the subscription.
 */
package app.workout

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.player.service.WorkoutPlayerNotificationService
import io.reactivex.functions.Consumer
import app.countdown.CountdownController
import io.flutter.plugin.common.EventChannel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject
import io.reactivex.disposables.Disposable

class PlayerEventStreamHandler(
    private val activity: Activity,
    private val deserializer: PlayerMessageJsonDeserializer
) : EventChannel.StreamHandler {
    /**
     * Set in onListen and disposed of in onCancel, so it is null while no player runs.
     */
    private var subscription: Disposable? = null

    private fun logMessage(message: String) {
        println("PlayerEventChannelStreamHandler: $message")
        // Each message goes both to standard output and to the Crashlytics log, so it appears
        // alongside later crash reports.
        FirebaseCrashlytics.getInstance().log("PlayerEventChannelStreamHandler: $message")
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "routinePlayer",
                "Routine Player",
                NotificationManager.IMPORTANCE_HIGH
            )
            val notificationManager =
                activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does nothing harmful, so this can run on
            // every start.
            notificationManager.createNotificationChannel(notificationChannel)
            // Remove previous notification channel
            if (notificationManager.getNotificationChannel("my_channel_01") != null) {
                notificationManager.deleteNotificationChannel("my_channel_01");
            }
        }
    }

    private fun startService() {
        val intent = Intent(activity, WorkoutPlayerNotificationService::class.java)
        intent.action = "START_SERVICE"
        // The channel is created before the intent is sent, so it already exists when the service
        // runs.
        createNotificationChannel()
        // From O on, startForegroundService is used, and it requires the started service to call
        // startForeground shortly afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    private fun stopService() {
        val intent = Intent(activity, WorkoutPlayerNotificationService::class.java)
        activity.stopService(intent)
    }

    override fun onCancel(arguments: Any?) {
        logMessage("Stopping player service")
        // The service is stopped first. Then the timer is cancelled and the stored controller is
        // cleared, so later update calls find no player.
        stopService()
        (activity.application as GartaNexApp).component?.cancelTimer()
        (activity.application as GartaNexApp).component = null
        subscription?.dispose()
        subscription = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        logMessage("Creating notification manager and starting service")

        // The listen arguments must be a map in the shape parsePlayerMessage expects, or the cast
        // and the listen call fail.
        val message = arguments as HashMap<String, Any>
        val playerMessage = deserializer.parsePlayerMessage(message)
        val playerComponent = CountdownController(playerMessage)

        val app = (activity.application as GartaNexApp)
        // Stored before the service starts, so that UpdateNotificationHandler can reach the
        // controller through the application.
        app.component = playerComponent

        startService()

        // Each emitted item becomes the string {"event":"NAME"}, where NAME is the item's name. If
        // events is null, nothing is sent.
        subscription = playerComponent.notificationSubject.subscribe(
            Consumer {
                events?.success(
                    JSONObject(
                        mapOf("event" to it.name)
                    ).toString(),
                )
            },
            // Errors are ignored
            Consumer { }
        )
    }


}
