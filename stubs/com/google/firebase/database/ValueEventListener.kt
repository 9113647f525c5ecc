// Stand-in for com.google.firebase.database.ValueEventListener, DatabaseError and DatabaseException
// (firebase-database, not served). The stand-in's tree has no access rules, so it cancels no listener.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}

class DatabaseException internal constructor(message: String) : RuntimeException(message)
