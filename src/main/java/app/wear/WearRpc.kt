/*
 * Serves the "/savePlayedWorkout" RPC from a watch by relaying the request to Dart over a method
 * channel and returning Dart's reply as the RPC response. init registers this object as the RPC
 * service for that path and dispose removes it, each asynchronously on the main thread, with
 * failures recorded to Crashlytics. CapabilityClientChannel calls them as the watch appears and
 * disappears. Request and reply bytes are treated as UTF-8 text.
 */
package app.wear

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Wearable
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import com.google.firebase.crashlytics.FirebaseCrashlytics

class WearRpc(messenger: BinaryMessenger, activity: Activity) : MessageClient.RpcService {

  private val messageClient: MessageClient = Wearable.getMessageClient(activity)
  private val channel = MethodChannel(messenger, "com.gartanex.gartanex/wear_rpc")
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

  /**
   * Any other path returns null.
   */
  override fun onRequest(nodeId: String, path: String, requestData: ByteArray): Task<ByteArray>? {
    when (path) {
      "/savePlayedWorkout" -> {
         // The task is returned at once and completes later, when Dart answers.
         val taskCompletionSource = TaskCompletionSource<ByteArray>()

        // Forwards the request to the Flutter side and answers the watch with its reply
        scope.launch {
          // invokeMethod must run on the main thread, which is why it is launched in the Main
          // scope.
          channel.invokeMethod(
            "savePlayedWorkout",
            requestData.toString(Charsets.UTF_8),
            object : MethodChannel.Result {
              override fun success(result: Any?) {
                // A null reply from Dart becomes the text "null", because toString on null yields
                // that string.
                taskCompletionSource.setResult(result.toString().toByteArray(Charsets.UTF_8))
              }

              override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                // Errors still complete the task successfully, carrying the message bytes, or null
                // if there is no message.
                taskCompletionSource.setResult(errorMessage?.toByteArray(Charsets.UTF_8))
              }

              override fun notImplemented() {
                // The watch gets the literal text "notImplemented" as its reply.
                taskCompletionSource.setResult("notImplemented".toByteArray(Charsets.UTF_8))
              }

            })
          }

          return taskCompletionSource.task
      }
    }

    return null
  }

  fun init() {
    scope.launch {
      try {
        messageClient.addRpcService(this@WearRpc, "/savePlayedWorkout").await()
      } catch (ex: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(ex)
      }
    }
  }

  fun dispose() {
    scope.launch {
      try {
        messageClient.removeRpcService(this@WearRpc).await()
      } catch (ex: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(ex)
      }
    }
  }

}
