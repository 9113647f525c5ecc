package handler

/**
 * A handler that app.registry.HandlerRegistry keys by its type.
 */
interface TypedHandler {
    val type: Int
}
