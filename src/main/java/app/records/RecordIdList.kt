/*
 * Holds a list of record id strings; the class has no other members.
 */
package app.records

class RecordIdList(
    val recordIdsList: List<String>
) {
}
