// Stands in for Flutter's io.flutter.plugin.common.MethodCall (the Flutter engine is not served): a method name
// and its arguments, as the standard method codec hands them over.
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {

    /** The value of [key] in the arguments map; null without arguments; a non-map argument throws, as in Flutter. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (arguments) {
        null -> null
        is Map<*, *> -> arguments[key] as T?
        else -> throw ClassCastException()
    }
}
