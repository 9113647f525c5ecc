package eh

/**
 * A base class to simplify implementing iterators so that implementations only have to implement [a]
 * to implement the iterator, calling [c] when the iteration is complete.
 */
abstract class b_2<T> : Iterator<T> {
  private var b: T? = null
  private var a = m0_2.NotReady

  abstract fun a()

  fun c() {
    a = m0_2.Done
  }

  fun d(value: T) {
    b = value
    a = m0_2.Ready
  }

  fun e(): Boolean {
    // Failed stays set if a() calls neither d nor c, and the next hasNext then throws.
    a = m0_2.Failed
    a()
    return a == m0_2.Ready
  }

  override fun hasNext(): Boolean {
    require(a != m0_2.Failed)
    return when (a) {
      m0_2.Done -> false
      m0_2.Ready -> true
      else -> e()
    }
  }

  override fun next(): T {
    if (!hasNext()) throw NoSuchElementException()
    // Resetting to NotReady makes the next hasNext call a() for a fresh value.
    a = m0_2.NotReady
    @Suppress("UNCHECKED_CAST")
    return b as T
  }
}
