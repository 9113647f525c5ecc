package com.gartanex.gartanex.data.entity

/** A value handed out once, such as an event in a screen's state: the first reader takes it. */
open class Resource<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
