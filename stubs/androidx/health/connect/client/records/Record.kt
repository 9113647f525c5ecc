// Stands in for connect-client's Record (see HealthConnectClient.kt): what every record carries.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata

interface Record {
    val metadata: Metadata
}
