package app.core.player.util

/**
 * Hands each posted value to the registered callbacks, unless the callback's [same] test finds it
 * equal to the last value that callback was given.
 */
class StateRegistry<T> private constructor() {

    private class Entry<T>(val same: (T, T) -> Boolean, val onChange: (T) -> Unit) {
        var last: T? = null
        var given = false
    }

    private val entries = mutableListOf<Entry<T>>()

    fun register(same: (T, T) -> Boolean, onChange: (T) -> Unit) {
        entries.add(Entry(same, onChange))
    }

    fun post(value: T) {
        for (entry in entries.toList()) {
            @Suppress("UNCHECKED_CAST")
            if (entry.given && entry.same(entry.last as T, value)) continue
            entry.last = value
            entry.given = true
            entry.onChange(value)
        }
    }

    fun clear() = entries.clear()

    companion object {
        fun <T> create() = StateRegistry<T>()
    }
}
