package eh

import java.util.AbstractList

/**
 * List whose size and removal by index are supplied by [a] and [b].
 */
abstract class e_2<E> : AbstractList<E>() {
  /**
   * Final; removal by index always goes through b.
   */
  final override fun removeAt(index: Int): E = b(index)

  final override val size: Int get() = a()

  abstract fun a(): Int

  abstract fun b(index: Int): E
}
