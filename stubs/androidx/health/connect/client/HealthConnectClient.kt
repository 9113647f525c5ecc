// Stands in for androidx.health.connect:connect-client's HealthConnectClient. The registry serves only 1.1.0-beta02
// and later, which this build cannot read (Kotlin 2 metadata, minCompileSdk 36). Health Connect is a device
// service: this stand-in keeps the written records in process, one store per process as on a device, with the
// called members only.
package androidx.health.connect.client

import android.content.Context
import android.os.Build
import androidx.health.connect.client.records.Record
import java.util.UUID
import kotlin.reflect.KClass

class HealthConnectClient private constructor() {

    val permissionController = PermissionController()

    /** Not in the real library: the records the store holds, by record id. */
    val records: Map<String, Record> get() = store

    /**
     * Stores each record under a new id; a record whose clientRecordId is already stored replaces the stored one
     * when its clientRecordVersion is not lower, as Health Connect does.
     */
    suspend fun insertRecords(records: List<Record>) {
        for (record in records) {
            val clientRecordId = record.metadata.clientRecordId
            val stored = store.entries.firstOrNull {
                clientRecordId != null && it.value::class == record::class && it.value.metadata.clientRecordId == clientRecordId
            }
            if (stored == null) {
                store[UUID.randomUUID().toString()] = record
            } else if (stored.value.metadata.clientRecordVersion <= record.metadata.clientRecordVersion) {
                stored.setValue(record)
            }
        }
    }

    suspend fun deleteRecords(
        recordType: KClass<out Record>,
        recordIdsList: List<String>,
        clientRecordIdsList: List<String>,
    ) {
        store.entries.removeAll { (id, record) ->
            record::class == recordType && (id in recordIdsList || record.metadata.clientRecordId in clientRecordIdsList)
        }
    }

    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_AVAILABLE = 3

        private val store = LinkedHashMap<String, Record>()
        private val client = HealthConnectClient()

        /** Health Connect runs from Android 9 (API 28). */
        @JvmStatic
        fun getSdkStatus(context: Context) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SDK_AVAILABLE else SDK_UNAVAILABLE

        @JvmStatic
        fun getOrCreate(context: Context): HealthConnectClient {
            check(getSdkStatus(context) == SDK_AVAILABLE) { "Service not available" }
            return client
        }
    }
}
