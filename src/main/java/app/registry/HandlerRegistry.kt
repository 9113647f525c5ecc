/*
 * Keeps one process-wide SparseArray from integer type to TypedHandler, filled by register and
 * read by getHandler.
 */
package app.registry

import android.util.SparseArray
import handler.TypedHandler

object HandlerRegistry {

  private val handlers = SparseArray<TypedHandler>()

  fun getHandler(type: Int): TypedHandler? {
    return handlers.get(type);
  }

  fun register(handler: TypedHandler) {
    handlers.append(handler.type, handler)
  }
  
}
