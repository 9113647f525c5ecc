// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database, which the registry does not
// serve): the members the app calls. The server and the client in one: it keeps the JSON tree in memory, in the
// app's process (a new Application, as each Robolectric test makes, starts with an empty tree), applies writes
// at once and then calls each value listener whose query result changed, on the writer's thread.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseDatabase private constructor() {

    /** null, a leaf (String, Long, Double, Boolean) or a non-empty map in key order; never changed in place. */
    private var root: Any? = null
    private val listeners = CopyOnWriteArrayList<Listening>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    internal fun read(query: Query): Any? = synchronized(this) { query.select(nodeAt(root, query.path)) }

    /** Writes every value (null removes) at its path below [base], then tells the listeners. */
    internal fun update(base: List<String>, values: Map<String, Any?>) {
        synchronized(this) {
            for ((path, value) in values) root = put(root, base + splitPath(path), toTree(value))
        }
        listeners.forEach { it.refresh() }
    }

    internal fun listen(query: Query, listener: ValueEventListener) {
        Listening(query, listener).also { listeners += it }.refresh()
    }

    internal fun stopListening(listener: ValueEventListener) {
        listeners.removeAll { it.listener === listener }
    }

    private inner class Listening(val query: Query, val listener: ValueEventListener) {
        private var last: Any? = Unit

        fun refresh() {
            val value = read(query)
            synchronized(this) {
                if (value == last) return
                last = value
            }
            listener.onDataChange(DataSnapshot(query.path.lastOrNull(), value))
        }
    }

    companion object {
        private var instance: FirebaseDatabase? = null
        private var app: Any? = null

        /** The instance of the running Application: a new one gets a new, empty tree. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseDatabase {
            val current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
            if (instance == null || app !== current) {
                instance = FirebaseDatabase()
                app = current
            }
            return instance!!
        }
    }
}

/** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
internal val KEY_ORDER = Comparator<String> { a, b ->
    val x = a.toIntOrNull()
    val y = b.toIntOrNull()
    when {
        x != null && y != null -> x.compareTo(y)
        x != null -> -1
        y != null -> 1
        else -> a.compareTo(b)
    }
}

internal val gson = Gson()

internal fun splitPath(path: String) = path.split('/').filter { it.isNotEmpty() }

internal fun nodeAt(node: Any?, path: List<String>): Any? =
    path.fold(node) { at, key -> (at as? Map<*, *>)?.get(key) }

private fun put(node: Any?, path: List<String>, value: Any?): Any? {
    if (path.isEmpty()) return value
    val map = TreeMap<String, Any>(KEY_ORDER)
    @Suppress("UNCHECKED_CAST")
    (node as? Map<String, Any>)?.let { map.putAll(it) }
    val child = put(map[path[0]], path.subList(1, path.size), value)
    if (child == null) map.remove(path[0]) else map[path[0]] = child
    return map.takeIf { it.isNotEmpty() }
}

/** An object as Firebase stores it: maps and lists become maps (lists by index), nulls and empty maps go. */
private fun toTree(value: Any?): Any? = treeOf(gson.toJsonTree(value))

private fun treeOf(json: JsonElement): Any? = when {
    json.isJsonObject -> children(json.asJsonObject.entrySet().map { it.key to it.value })
    json.isJsonArray -> children(json.asJsonArray.mapIndexed { i, e -> i.toString() to e })
    json.isJsonPrimitive -> json.asJsonPrimitive.let { p ->
        when {
            p.isBoolean -> p.asBoolean
            p.isString -> p.asString
            else -> p.asNumber.let { n ->
                val d = n.toDouble()
                if (n is Long || n is Int || n is Short || n is Byte) n.toLong()
                else if (d % 1.0 == 0.0 && Math.abs(d) < 9.0E15) d.toLong() else d
            }
        }
    }
    else -> null
}

private fun children(entries: List<Pair<String, JsonElement>>): Any? {
    val map = TreeMap<String, Any>(KEY_ORDER)
    for ((key, value) in entries) treeOf(value)?.let { map[key] = it }
    return map.takeIf { it.isNotEmpty() }
}

/** A stored node as JSON; a map whose keys are mostly the indexes 0..n reads as a list, as in Firebase. */
internal fun toJson(node: Any?): JsonElement = when (node) {
    null -> JsonNull.INSTANCE
    is Map<*, *> -> {
        val indexes = node.keys.map { (it as String).toIntOrNull() ?: -1 }
        if (indexes.all { it >= 0 } && indexes.maxOrNull()!! < 2 * node.size) {
            JsonArray().also { array ->
                for (i in 0..indexes.maxOrNull()!!) array.add(toJson(node[i.toString()]))
            }
        } else {
            JsonObject().also { obj -> node.forEach { (key, value) -> obj.add(key as String, toJson(value)) } }
        }
    }
    is Boolean -> JsonPrimitive(node)
    is Number -> JsonPrimitive(node)
    else -> JsonPrimitive(node.toString())
}
