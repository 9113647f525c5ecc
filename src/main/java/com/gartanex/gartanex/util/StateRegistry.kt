package com.gartanex.gartanex.util

import com.gartanex.gartanex.data.entity.Resource
import kotlin.reflect.KProperty1

/**
 * Binds a screen to its state: on each [render] a binding runs when its part of the state differs
 * from the last rendered one (every binding runs on the first render).
 */
class StateRegistry<S> private constructor() {
    /** The last rendered state. */
    var value: S? = null
        private set

    private val bindings = mutableListOf<(S?, S) -> Unit>()

    fun clear() {
        bindings.clear()
        value = null
    }

    fun <T> register(property: KProperty1<S, T>, bind: (T) -> Unit) {
        bindings.add { old, new ->
            val part = property.get(new)
            if (old == null || property.get(old) != part) bind(part)
        }
    }

    /** Hands a one-time event on when the state holds another one than before. */
    fun <E : Resource<*>> registerEvent(property: KProperty1<S, E?>, handle: (E?) -> Unit) {
        bindings.add { old, new ->
            val event = property.get(new)
            if (old == null || property.get(old) !== event) handle(event)
        }
    }

    fun render(state: S) {
        val old = value
        value = state
        bindings.forEach { it(old, state) }
    }

    companion object {
        fun <S> create() = StateRegistry<S>()
    }
}
