// Stands in for connect-client's PermissionController (see HealthConnectClient.kt): the permissions the Health
// Connect permission screen granted, and the contract that asks for them.
package androidx.health.connect.client

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PermissionController internal constructor() {

    suspend fun getGrantedPermissions(): Set<String> = granted.toSet()

    companion object {
        private val granted = HashSet<String>()

        const val ACTION_REQUEST_PERMISSIONS = "androidx.health.ACTION_REQUEST_PERMISSIONS"
        const val EXTRA_REQUESTED_PERMISSIONS = "requested_permissions"
        const val EXTRA_GRANTED_PERMISSIONS = "granted_permissions"

        /** The permission screen answers the granted permissions; the store keeps them. */
        @JvmStatic
        fun createRequestPermissionResultContract(): ActivityResultContract<Set<String>, Set<String>> =
            object : ActivityResultContract<Set<String>, Set<String>>() {
                override fun createIntent(context: Context, input: Set<String>) =
                    Intent(ACTION_REQUEST_PERMISSIONS).putStringArrayListExtra(EXTRA_REQUESTED_PERMISSIONS, ArrayList(input))

                override fun parseResult(resultCode: Int, intent: Intent?): Set<String> {
                    val answered = intent?.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS).orEmpty().toSet()
                    granted.addAll(answered)
                    return answered
                }
            }
    }
}
