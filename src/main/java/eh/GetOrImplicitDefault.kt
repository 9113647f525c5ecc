/*
 * Looks up a key, deferring to MapWithDefault maps and otherwise throwing on missing keys.
 */
package eh

fun <K, V> getOrImplicitDefault(map: Map<K, V>, key: K): V {
  return when (map) {
    is MapWithDefault<K, V> -> map.getOrImplicitDefault(key)
    else -> map[key] ?: if (key in map) map[key] as V else throw NoSuchElementException("Key $key is missing in the map.")
  }
}
