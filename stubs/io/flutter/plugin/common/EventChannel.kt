// Stands in for Flutter's io.flutter.plugin.common.EventChannel with its StreamHandler and EventSink (the Flutter
// engine is not served). As in Flutter, Dart starts and ends a stream with the method calls "listen" and
// "cancel" on the channel; each event the stream handler emits reaches the Dart side's handler of the channel
// as the call "event" with the event as its argument.
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    fun interface EventSink {
        fun success(event: Any?)
    }

    fun setStreamHandler(handler: StreamHandler?) {
        messenger.setMessageHandler(name, handler?.let { streamHandler ->
            MethodChannel.MethodCallHandler { call, result ->
                when (call.method) {
                    "listen" -> {
                        streamHandler.onListen(call.arguments, EventSink { event ->
                            messenger.send(name, MethodCall("event", event), null)
                        })
                        result.success(null)
                    }
                    "cancel" -> {
                        streamHandler.onCancel(call.arguments)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        })
    }
}
