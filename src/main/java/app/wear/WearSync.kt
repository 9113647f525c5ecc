/*
 * Lets Dart publish a string to the Wear data layer. Each instance owns a method channel named
 * after channelName. On "updateData" it writes the argument as the "data" field of a data item at
 * "/" plus syncPath. The put runs in a Main coroutine and answers Dart with true or an error.
 */
package app.wear

import android.app.Activity
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class WearSync(messenger: BinaryMessenger, activity: Activity, channelName: String, syncPath: String): MethodChannel.MethodCallHandler {

  private val channel = MethodChannel(messenger, "com.gartanex.gartanex/$channelName")
  private val dataClient: DataClient = Wearable.getDataClient(activity)
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  /**
   * Stored without a leading slash; updateData adds it, so "workouts" becomes "/workouts".
   */
  private val path = syncPath;

  init {
    channel.setMethodCallHandler(this)
  }

  private fun updateData(result: MethodChannel.Result, data: String) {
    val request = PutDataMapRequest.create("/$path").apply {
      dataMap.putString("data", data)
    }

    // setUrgent asks the data layer to deliver right away rather than batching the update.
    val putDataRequest = request.asPutDataRequest().setUrgent()

    scope.launch {
      try {
        dataClient.putDataItem(putDataRequest).await()
        result.success(true)
      } catch (ex: Exception) {
        // Only Exception is caught here.
        result.error("Failed to putDataItem", ex.message, null);
      }
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "updateData" -> updateData(result, call.arguments as String)
      else -> result.notImplemented()
    }
  }

}
