package eh

import java.util.AbstractSet

/**
 * Set whose size is supplied by [a].
 */
abstract class f_2<E> : AbstractSet<E>() {
  /**
   * Final, and read from a() on every access.
   */
  final override val size: Int get() = a()

  abstract fun a(): Int
}
