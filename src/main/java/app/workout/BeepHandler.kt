/*
 * Plays an alert tone on the music stream when the Dart side calls this channel. "play_beep" lets
 * the tone run its own length, "play_beep_countdown" limits it to 100 ms, and any other method
 * name gets an error reply.
 */
package app.workout

import android.media.AudioManager
import android.media.ToneGenerator
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BeepHandler : MethodChannel.MethodCallHandler {
    /**
     * One full-volume generator is made with the handler and reused for every call, so a new tone
     * stops whichever tone is still playing.
     */
    private val toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "play_beep" -> {
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD)
                result.success(null)
            }
            "play_beep_countdown" -> {
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 100)
                result.success(null)
            }
            else -> {
                result.error("ERROR", "Invalid method called", null)
            }
        }
    }

    companion object {}
}
