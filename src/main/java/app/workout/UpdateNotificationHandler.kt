/*
 * Handles "updateNotification" by parsing the new player state and passing it to the controller
 * that PlayerEventStreamHandler.onListen stored on the application. Any other method name gets an
 * error reply.
 */
package app.workout

import android.app.Activity
import com.gartanex.gartanex.GartaNexApp
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UpdateNotificationHandler(
    private val activity: Activity,
    private val deserializer: PlayerMessageJsonDeserializer
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val component = (activity.application as GartaNexApp).component
        when (call.method) {
            "updateNotification" -> {
                val message = call.arguments as HashMap<String, Any>
                val playerMessage = deserializer.parsePlayerMessage(message)
                // Requires a running player. If the downstream stream was never listened to or was
                // cancelled, component is null and this call throws.
                component!!.handleMessage(playerMessage)
                result.success(null)
            }
            else -> {
                result.error("ERROR", "Invalid method called", null)
            }
        }
    }

    companion object {}
}
