// Stands in for connect-client's ExerciseSessionRecord (see HealthConnectClient.kt), with the fields the app writes.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset

data class ExerciseSessionRecord(
    val startTime: Instant,
    val startZoneOffset: ZoneOffset?,
    val endTime: Instant,
    val endZoneOffset: ZoneOffset?,
    val exerciseType: Int,
    val title: String? = null,
    override val metadata: Metadata = Metadata(),
) : Record {
    init {
        require(startTime.isBefore(endTime)) { "startTime must be before endTime." }
    }
}
