package eh

import java.util.AbstractCollection

/**
 * Collection whose size is supplied by [elementCount].
 */
abstract class AbstractMutableCollection<E> : AbstractCollection<E>() {
  /**
   * Final, and read from elementCount() on every access.
   */
  final override val size: Int get() = elementCount()

  abstract fun elementCount(): Int
}
