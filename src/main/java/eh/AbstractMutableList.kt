package eh

import java.util.AbstractList

/**
 * List whose size and removal by index are supplied by [elementCount] and [removeElementAt].
 */
abstract class AbstractMutableList<E> : AbstractList<E>() {
  /**
   * Final; removal by index always goes through removeElementAt.
   */
  final override fun removeAt(index: Int): E = removeElementAt(index)

  final override val size: Int get() = elementCount()

  abstract fun elementCount(): Int

  abstract fun removeElementAt(index: Int): E
}
