package eh

/**
 * A base class to simplify implementing iterators so that implementations only have to implement [computeNext]
 * to implement the iterator, calling [done] when the iteration is complete.
 */
abstract class AbstractIterator<T> : Iterator<T> {
  private var nextValue: T? = null
  private var state = State.NotReady

  abstract fun computeNext()

  fun done() {
    state = State.Done
  }

  fun setNext(value: T) {
    nextValue = value
    state = State.Ready
  }

  fun tryToComputeNext(): Boolean {
    // Failed stays set if computeNext() calls neither setNext nor done, and the next hasNext then throws.
    state = State.Failed
    computeNext()
    return state == State.Ready
  }

  override fun hasNext(): Boolean {
    require(state != State.Failed)
    return when (state) {
      State.Done -> false
      State.Ready -> true
      else -> tryToComputeNext()
    }
  }

  override fun next(): T {
    if (!hasNext()) throw NoSuchElementException()
    // Resetting to NotReady makes the next hasNext call computeNext() for a fresh value.
    state = State.NotReady
    @Suppress("UNCHECKED_CAST")
    return nextValue as T
  }
}
