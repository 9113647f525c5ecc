// Stand-in for com.google.firebase.database.Query (firebase-database, not served): the members the app calls.
// It orders the children of its location by a child's value (Firebase's order: null, false, true, numbers,
// strings, objects; equal values by key), keeps those between its bounds and the last ones up to its limit.
package com.google.firebase.database

open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: List<String>? = null,
    private val start: Bound? = null,
    private val end: Bound? = null,
    private val last: Int? = null
) {
    internal class Bound(val value: Any?)

    fun orderByChild(path: String): Query = Query(database, this.path, splitPath(path), start, end, last)

    fun startAt(value: Double): Query = Query(database, path, orderBy, Bound(value), end, last)

    fun endAt(value: Double): Query = Query(database, path, orderBy, start, Bound(value), last)

    fun equalTo(value: String?): Query = Query(database, path, orderBy, Bound(value), Bound(value), last)

    fun limitToLast(limit: Int): Query = Query(database, path, orderBy, start, end, limit)

    /** Calls the listener with the current result now, and again whenever it changes. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(this, listener)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        listener.onDataChange(DataSnapshot(path.lastOrNull(), database.read(this)))
    }

    fun removeEventListener(listener: ValueEventListener) = database.stopListening(listener)

    /** The result of the query over the node at its location: the selected children, in order. */
    internal fun select(node: Any?): Any? {
        if (orderBy == null && last == null) return node
        val ordered = (node as? Map<*, *>)?.entries.orEmpty()
            .sortedWith(Comparator { a, b -> compare(orderedValue(a.value), orderedValue(b.value)) })
            .filter { start == null || compare(orderedValue(it.value), start.value) >= 0 }
            .filter { end == null || compare(orderedValue(it.value), end.value) <= 0 }
        val selected = if (last != null) ordered.takeLast(last) else ordered
        return selected.associateTo(LinkedHashMap()) { it.key to it.value }.takeIf { it.isNotEmpty() }
    }

    private fun orderedValue(child: Any?): Any? = orderBy?.let { nodeAt(child, it) }

    private fun rank(value: Any?) = when (value) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }

    private fun compare(a: Any?, b: Any?): Int {
        val byRank = rank(a).compareTo(rank(b))
        return when {
            byRank != 0 -> byRank
            a is Number -> a.toDouble().compareTo((b as Number).toDouble())
            a is String -> a.compareTo(b as String)
            else -> 0
        }
    }
}
