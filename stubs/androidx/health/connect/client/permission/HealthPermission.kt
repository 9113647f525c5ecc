// Stands in for connect-client's HealthPermission (see HealthConnectClient.kt): the permission names of the
// record types the app writes.
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

class HealthPermission private constructor() {
    companion object {
        private const val WRITE_PERMISSION_PREFIX = "android.permission.health.WRITE_"
        private val RECORD_TYPE_NAMES = mapOf<KClass<out Record>, String>(ExerciseSessionRecord::class to "EXERCISE")

        @JvmStatic
        fun getWritePermission(recordType: KClass<out Record>) =
            WRITE_PERMISSION_PREFIX + RECORD_TYPE_NAMES.getValue(recordType)
    }
}
