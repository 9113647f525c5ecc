package eh

import java.util.AbstractSet

/**
 * Set whose size is supplied by [elementCount].
 */
abstract class AbstractMutableSet<E> : AbstractSet<E>() {
  /**
   * Final, and read from elementCount() on every access.
   */
  final override val size: Int get() = elementCount()

  abstract fun elementCount(): Int
}
