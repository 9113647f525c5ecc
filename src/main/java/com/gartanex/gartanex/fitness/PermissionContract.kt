/*
 * Wraps Health Connect's permission-request contract and turns the set of granted permissions into
 * an AvailabilityStatus for HealthConnectChannel. The status depends on whether every required
 * permission was granted and on how many denials have been counted so far.
 */
package com.gartanex.gartanex.fitness

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.PermissionController
import availability.AvailabilityStatus

class PermissionContract : ActivityResultContract<Set<String>, AvailabilityStatus>() {

    /**
     * Persists across requests for as long as this contract instance lives.
     */
    private var deniedCount = 0

    private val delegate: ActivityResultContract<Set<String>, Set<String>> =
        PermissionController.createRequestPermissionResultContract()

    override fun createIntent(context: Context, input: Set<String>) =
        delegate.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?) =
        delegate.parseResult(resultCode, intent).containsAll(HealthConnectChannel.permissions).let { containsAll ->
            if (resultCode == Activity.RESULT_OK && !containsAll && ++deniedCount > 1)
                AvailabilityStatus.DENIED
            else if (containsAll) AvailabilityStatus.AUTHORIZED
            else AvailabilityStatus.MISSING_PERMISSIONS
        }
}
