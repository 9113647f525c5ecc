// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database, not served): a read of the
// FirebaseDatabase stand-in's tree. getValue maps the JSON onto the class's fields (through Gson), as Firebase
// maps it onto the class's properties.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {

    fun exists(): Boolean = value != null

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) }.orEmpty()

    fun <T> getValue(valueType: Class<T>): T? = value?.let { gson.fromJson(toJson(it), valueType) }
}
