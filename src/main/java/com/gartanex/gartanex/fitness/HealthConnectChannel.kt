/*
 * Connects a Flutter method channel to Health Connect so the Dart side can check access, request
 * write permission, and write, update or delete workout sessions. Construction registers the
 * handler, computes SDK availability once, and registers a permission launcher whose callback
 * answers the result stored by requestPermissions. AUTHORIZED in the availability field only means
 * the SDK is present; each check call queries granted permissions separately. Health Connect calls
 * run as coroutines on the main thread and answer their MethodChannel.Result after onMethodCall
 * has returned.
 */
package com.gartanex.gartanex.fitness

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.lifecycle.DefaultLifecycleObserver
import availability.AvailabilityStatus
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.Instant
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The activity must be a ComponentActivity, and this object must be built before that activity
 * starts, because the launcher field registers for an activity result during construction.
 */
class HealthConnectChannel(
    messenger: BinaryMessenger,
    private val activity: Activity,
) : MethodChannel.MethodCallHandler, DefaultLifecycleObserver {

    companion object {
        /**
         * PermissionContract and getAvailabilityAndPermissions both test granted sets against this
         * set with containsAll, so adding a permission here makes both require it.
         */
        val permissions = setOf(
            HealthPermission.getWritePermission(ExerciseSessionRecord::class),
        )
    }

    private val channel =
        MethodChannel(messenger, "com.gartanex.gartanex/fitness")

    /**
     * Lazy, so the client is created only when a Health Connect call first needs it.
     */
    private val healthConnectClient: HealthConnectClient by lazy {
        HealthConnectClient.getOrCreate(activity.applicationContext)
    }

    /**
     * Holds the Flutter result of the latest permission request until the launcher callback
     * answers it; a new request replaces it.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * Overwritten by checkAvailability in init and not recomputed afterwards.
     */
    private var availability = AvailabilityStatus.NOT_SUPPORTED

    // contract used to request the permissions and map the result to a status
    private val permissionContract = PermissionContract()

    // a launcher to request the permissions
    private val permissionLauncher =
        (activity as ComponentActivity).registerForActivityResult(permissionContract) {
            // The contract has already mapped the granted set to a status, which is sent back to
            // Dart as its sdkStatus.
            replyWithAvailability(it)
        }

    // coroutine scope to call health connect suspend functions
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        channel.setMethodCallHandler(this)
        checkAvailability()
    }

    // check the health connect availability, independently on permissions
    private fun checkAvailability() {
        log("Checking availability")
        availability = when {
            // Example: SDK_AVAILABLE gives AUTHORIZED even before any permission is granted;
            // otherwise API 27 or higher gives NOT_INSTALLED, and older devices get NOT_SUPPORTED.
            HealthConnectClient.getSdkStatus(activity) == HealthConnectClient.SDK_AVAILABLE -> AvailabilityStatus.AUTHORIZED
            isSdkSupported() -> AvailabilityStatus.NOT_INSTALLED
            else -> AvailabilityStatus.NOT_SUPPORTED
        }
    }

    // delete a past workout in health connect
    private fun deleteWorkout(
        methodCall: MethodCall,
        result: MethodChannel.Result,
    ) {
        log("Deleting workout sessions")
        scope.launch {
            try {
                // A missing workoutId throws inside the try, so Dart gets an ERROR reply instead
                // of a crash.
                val workoutId = methodCall.argument<String>("workoutId")!!
                log("clientRecordId to delete $workoutId")
                // Deletes by the workout id that writeWorkout stored as clientRecordId, so no
                // Health Connect record ids are needed.
                healthConnectClient.deleteRecords(
                    ExerciseSessionRecord::class,
                    recordIdsList = emptyList(),
                    clientRecordIdsList = listOf(workoutId),
                )
                result.success(true)
            } catch (exception: Exception) {
                log("Session delete failed due to - ${exception.message}")
                result.error("ERROR", exception.message, null)
            }
        }
    }

    // request the availability status, checked together with permissions
    private fun getAvailabilityAndPermissions(result: MethodChannel.Result) {
        log("Getting availability and permissions")
        if (availability != AvailabilityStatus.AUTHORIZED) {
            // Without the SDK, the stored status is returned at once and no permission query is
            // made.
            result.success(availability.sdkStatus)
        } else {
            // The launched coroutine has no try, so this handler turns a failing
            // getGrantedPermissions into an ERROR reply.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                log("getGrantedPermissions failed due to - ${throwable.message}")
                result.error("ERROR", throwable.message, null)
            }
            scope.launch(exceptionHandler) {
                val grantedPermissions =
                    healthConnectClient.permissionController.getGrantedPermissions()
                // Example: with the SDK present but write permission not granted, Dart receives
                // MISSING_PERMISSIONS instead of AUTHORIZED.
                result.success(
                    if (grantedPermissions.containsAll(permissions)) availability.sdkStatus
                    else AvailabilityStatus.MISSING_PERMISSIONS.sdkStatus,
                )
            }
        }
    }

    // handle the method call coming from flutter
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Catches only what the handlers throw before their coroutines start, such as a launcher
        // failure; it records the error, replies with ERROR and clears any pending permission
        // result.
        try {
            // An update reuses writeWorkout, because inserting with the same clientRecordId and a
            // higher clientRecordVersion makes Health Connect replace the stored session.
            when (call.method) {
                "checkWorkoutWritePermission" -> getAvailabilityAndPermissions(result)
                "writeWorkout" -> writeWorkout(call, result)
                "requestWorkoutWritePermissions" -> requestPermissions(result)
                "updateWorkout" -> writeWorkout(call, result) // update is same as insert
                "deleteWorkout" -> deleteWorkout(call, result)
                else -> result.notImplemented()
            }
        } catch (throwable: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
            result.error("ERROR", throwable.message, throwable.message)
            pendingResult = null
        }
    }

    // check if SDK version is high enough to support Health Connect SDK
    private fun isSdkSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

    /**
     * Writes to both Logcat and the Crashlytics log, so these messages appear alongside later
     * crash reports.
     */
    private fun log(message: String) {
        Log.i("HealthConnectChannel", message)
        FirebaseCrashlytics.getInstance().log("HealthConnectChannel: $message")
    }

    // reply to the pending permission request with the resulting status
    private fun replyWithAvailability(availability: AvailabilityStatus) {
        // Does nothing when no permission request is pending.
        pendingResult?.success(availability.sdkStatus)
    }

    // request permissions using the launcher declared above
    private fun requestPermissions(result: MethodChannel.Result) {
        log("Requesting permissions")
        // Stored before launching so that the launcher callback can find it.
        pendingResult = result
        permissionLauncher.launch(permissions)
    }

    // write a workout session record in health connect
    private fun writeWorkout(call: MethodCall, result: MethodChannel.Result) {
        log("Inserting workout sessions")
        scope.launch {
            try {
                // Times come from Dart as epoch milliseconds and are read as Number, because the
                // codec may deliver an Int or a Long. A missing value throws inside the try and
                // becomes an ERROR reply. Zone offsets are left null.
                val record = ExerciseSessionRecord(
                    startTime = Instant.ofEpochMilli(call.argument<Number>("workoutStartDate")!!.toLong()),
                    startZoneOffset = null,
                    endTime = Instant.ofEpochMilli(call.argument<Number>("workoutEndDate")!!.toLong()),
                    endZoneOffset = null,
                    exerciseType = 81,
                    title = call.argument<String>("workoutName"),
                    metadata = Metadata(
                        clientRecordId = (call.argument<String>("workoutId")),
                        clientRecordVersion = System.currentTimeMillis(),
                    ),
                )
                healthConnectClient.insertRecords(listOf(record))
                log("Session insert was successful")
                result.success(true)
            } catch (exception: Exception) {
                log("Session insert failed due to - ${exception.message}")
                result.error("ERROR", exception.message, null)
            }
        }
    }
}
