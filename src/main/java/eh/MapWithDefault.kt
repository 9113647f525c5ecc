package eh

/**
 * Map that resolves key lookups itself through [getOrImplicitDefault].
 */
interface MapWithDefault<K, V> : Map<K, V> {

  /**
   * Looked up in place of get by the top-level getOrImplicitDefault function.
   */
  fun getOrImplicitDefault(key: K): V
}
