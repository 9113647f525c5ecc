package eh

/**
 * Map that resolves key lookups itself through [b].
 */
interface e0_2<K, V> : Map<K, V> {

  /**
   * Looked up in place of get by the a function in f0_2.
   */
  fun b(key: K): V
}
