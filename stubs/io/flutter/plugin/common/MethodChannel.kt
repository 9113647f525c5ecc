// Stands in for Flutter's io.flutter.plugin.common.MethodChannel with its MethodCallHandler and Result (the
// Flutter engine is not served): method calls from Dart reach the handler set here through the BinaryMessenger
// stand-in, and invokeMethod sends a call to the Dart side and hands its answer to the callback.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(name, handler)

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) =
        messenger.send(name, MethodCall(method, arguments), callback)
}
