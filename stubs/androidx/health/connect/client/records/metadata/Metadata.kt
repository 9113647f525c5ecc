// Stands in for connect-client's Metadata (see HealthConnectClient.kt): the client's own id and version of a record,
// by which Health Connect replaces and deletes it.
package androidx.health.connect.client.records.metadata

data class Metadata(
    val clientRecordId: String? = null,
    val clientRecordVersion: Long = 0,
)
