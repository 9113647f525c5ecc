/*
 * Bridges Wear OS capability state to Flutter: it watches for reachable nodes that advertise the
 * watch-app capability, starts or stops WearRpc to match, and reports connectivity to Dart. At
 * construction a Main-thread coroutine adds the capability listener, and only after that succeeds
 * does it install the method handler, so the channel answers no calls before then. Later changes
 * push "wearConnectivityUpdated" events to Dart. Dart can also poll with
 * "checkIfWearDeviceConnected", which queries reachable nodes and starts WearRpc when one is
 * found. Failures go to Crashlytics.
 */
package app.wear

import android.app.Activity
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CapabilityClientChannel(
  messenger: BinaryMessenger,
  activity: Activity,
  private val wearRpc: WearRpc,
) : CapabilityClient.OnCapabilityChangedListener, MethodChannel.MethodCallHandler {

  /**
   * SupervisorJob keeps one failed launch from cancelling the others, and Dispatchers.Main keeps
   * channel calls on the platform thread that Flutter requires.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  private val channel = MethodChannel(messenger, "com.gartanex.gartanex/wear_capability")
  private val capabilityClient: CapabilityClient = Wearable.getCapabilityClient(activity)

  init {
    // The method handler is only registered once the capability listener is in place
    scope.launch {
      try {
        capabilityClient.addListener(this@CapabilityClientChannel, VERIFY_REMOTE_WATCH_APP_CAPABILITY).await()
        channel.setMethodCallHandler(this@CapabilityClientChannel)
      } catch (ex: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(ex)
      }
    }
  }

  override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {
    // Any node counts as connected and only the first is looked at; an empty node set means the
    // watch is gone.
    val connectedNode = capabilityInfo.nodes.firstOrNull()

    if (connectedNode != null) {
      wearRpc.init()
    } else {
      wearRpc.dispose()
    }

    // Dart receives a bare boolean, true when at least one node was present.
    channel.invokeMethod("wearConnectivityUpdated", connectedNode != null)
  }

  private fun checkWearConnected(result: MethodChannel.Result) {
    scope.launch {
      try {
        val connectedNode = queryConnectedWearNode()

        if (connectedNode != null) {
          // init runs on every positive check as well as on capability changes, so it may be
          // called more than once.
          wearRpc.init()

          result.success(true)
          return@launch
        }

        result.success(false)
      } catch (ex: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(ex)
        // The exception message is sent as both the error message and the error details.
        result.error("ERROR", ex.message, ex.message)
      }
    }
  }

  private suspend fun queryConnectedWearNode(): Node? {
    // FILTER_REACHABLE leaves out nodes that are known but not currently reachable, so a paired
    // watch that is out of range reports false.
    return capabilityClient.getCapability(VERIFY_REMOTE_WATCH_APP_CAPABILITY, CapabilityClient.FILTER_REACHABLE)
      .await()
      .nodes
      .firstOrNull()
  }

  /**
   * This catch covers only synchronous failures; errors inside the launched coroutine are handled
   * in checkWearConnected.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    try {
      when (call.method) {
        "checkIfWearDeviceConnected" -> checkWearConnected(result)
        else -> result.notImplemented()
      }
    } catch (ex: Throwable) {
      FirebaseCrashlytics.getInstance().recordException(ex)
      result.error("ERROR", ex.message, ex.message)
    }
  }

  companion object {
    private const val VERIFY_REMOTE_WATCH_APP_CAPABILITY = "verify_remote_watch_app"
  }

}
