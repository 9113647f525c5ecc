// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database, not served): a location in the
// FirebaseDatabase stand-in's tree, with the members the app calls.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) : Query(database, path) {

    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + splitPath(pathString))

    /** A new child under a unique key; keys made later sort after earlier ones. */
    fun push(): DatabaseReference = child(PushKeys.next())

    /** Writes each value at its path (relative to here) in one step; a null value removes the node. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        database.update(path, update)
        return Tasks.forResult(null)
    }

    private object PushKeys {
        private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        private var lastTime = 0L
        private var sequence = 0L

        /** 8 characters of time in milliseconds, 4 of a sequence within the same millisecond, 8 random. */
        @Synchronized
        fun next(): String {
            val now = maxOf(System.currentTimeMillis(), lastTime)
            sequence = if (now == lastTime) sequence + 1 else 0
            lastTime = now
            return encode(now, 8) + encode(sequence, 4) + (1..8).map { CHARS.random() }.joinToString("")
        }

        private fun encode(value: Long, length: Int) =
            (length - 1 downTo 0).map { CHARS[((value shr (6 * it)) and 63).toInt()] }.joinToString("")
    }
}
