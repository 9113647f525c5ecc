// Stands in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is not served). It hands
// channel messages between the two sides in process, as objects rather than codec bytes: the platform side
// (MethodChannel / EventChannel) registers with setMessageHandler and sends with send; the Dart side, i.e. the
// host that stands for the engine, registers with setDartHandler and sends with sendToPlatform. A message to a
// side with no handler on that channel is answered notImplemented, as Flutter's MissingPluginException, and a
// handler that throws is answered with the error "error", as Flutter's channels do.
package io.flutter.plugin.common

class BinaryMessenger {
    private val platformHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val dartHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) platformHandlers.remove(channel) else platformHandlers[channel] = handler
    }

    fun send(channel: String, call: MethodCall, reply: MethodChannel.Result?) =
        deliver(dartHandlers[channel], call, reply)

    fun setDartHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) dartHandlers.remove(channel) else dartHandlers[channel] = handler
    }

    fun sendToPlatform(channel: String, call: MethodCall, reply: MethodChannel.Result?) =
        deliver(platformHandlers[channel], call, reply)

    private fun deliver(handler: MethodChannel.MethodCallHandler?, call: MethodCall, reply: MethodChannel.Result?) {
        val result = reply ?: NO_REPLY
        if (handler == null) return result.notImplemented()
        try {
            handler.onMethodCall(call, result)
        } catch (e: RuntimeException) {
            result.error("error", e.message, null)
        }
    }

    private object NO_REPLY : MethodChannel.Result {
        override fun success(result: Any?) = Unit
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Unit
        override fun notImplemented() = Unit
    }
}
