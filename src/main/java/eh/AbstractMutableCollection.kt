package eh

import java.util.AbstractCollection

/**
 * Collection whose size is supplied by [a].
 */
abstract class d_2<E> : AbstractCollection<E>() {
  /**
   * Final, and read from a() on every access.
   */
  final override val size: Int get() = a()

  abstract fun a(): Int
}
