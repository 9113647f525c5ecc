/*
 * Registers the player's three platform channels on one messenger: an event stream that runs the
 * player, a method channel that updates it, and a method channel for beeps. The stream handler and
 * the update handler share one deserializer and one activity.
 */
package app.workout

import android.app.Activity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * Class encapsulating all the necessary channels.
 */
class PlayerChannels(messenger: BinaryMessenger, activity: Activity) {
    private val downstream: EventChannel
    private val upstream: MethodChannel
    private val beepChannel: MethodChannel

    init {
        // The same instance goes to both player handlers, because it keeps no state between calls.
        val deserializer = PlayerMessageJsonDeserializer()

        downstream =
            EventChannel(messenger, "com.gartanex.gartanex/player_downstream")
        downstream.setStreamHandler(PlayerEventStreamHandler(activity, deserializer))
        upstream = MethodChannel(
            messenger,
            "com.gartanex.gartanex/player_upstream"
        )
        // This handler works only after the downstream stream is listened to, because it uses the
        // controller that onListen stores on the application.
        upstream.setMethodCallHandler(UpdateNotificationHandler(activity, deserializer))

        beepChannel = MethodChannel(messenger, "com.gartanex.gartanex/play_beep")
        beepChannel.setMethodCallHandler(BeepHandler())
    }

    companion object {}
}
