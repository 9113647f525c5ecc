/*
 * Connects a Flutter method channel to Google Fit. Through it, Dart can check, request and revoke
 * write access to activity segments, and can save a finished workout as a session. onMethodCall
 * sends each call to a handler by method name, and that handler answers the Dart reply, either at
 * once or from a Play services task listener. A permission request keeps its reply in
 * pendingResult until handlePermissionRequestResult or onResolutionResult is called with the
 * matching request code. Disconnecting disables Fit, then signs out, and reports not granted
 * whatever happens.
 */
package com.gartanex.gartanex.fitness

import android.app.Activity
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.TimeUnit

import permissions.PermissionStatus

class GoogleFitChannel(messenger: BinaryMessenger, private val activity: Activity) : MethodChannel.MethodCallHandler,
    DefaultLifecycleObserver {

    /**
     * The channel name and the method names in the companion must match the strings the Dart side
     * uses, or calls end in notImplemented.
     */
    private val channel = MethodChannel(messenger, "com.gartanex.gartanex/fitness")
    /**
     * Holds the reply of a permission request until the activity callback arrives. Cleared once
     * that reply is answered, so it is sent only once.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * The same options drive the account lookup, the permission check, the permission request and
     * the sign-out, so the scope is write access to activity segments only.
     */
    private val fitnessOptions: FitnessOptions by lazy {
        FitnessOptions.builder().addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE).build()
    }

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                // The arguments are cast unchecked, so a missing key or a value of the wrong type
                // throws inside writeWorkout and is answered by the catch below.
                WRITE_WORKOUT -> writeWorkout(call.arguments as HashMap<String, Any>, result)
                CHECK_WORKOUT_WRITE_PERMISSION -> checkWorkoutWritePermission(result)
                DISCONNECT_FROM_GOOGLE_FIT -> disconnectFromGoogleFit(result)
                REQUEST_WORKOUT_WRITE_PERMISSIONS -> requestWorkoutWritePermissions(result)
                else -> result.notImplemented()
            }
        } catch (e: Throwable) {
            // Only exceptions thrown while dispatching land here; failures inside task listeners
            // happen later and are answered by those listeners.
            FirebaseCrashlytics.getInstance().recordException(e)
            result.error("ERROR", e.message, e.message)
        }
    }

    private fun checkWorkoutWritePermission(result: MethodChannel.Result) {
        val isFitPermissionGranted =
            GoogleSignIn.hasPermissions(googleAccount(), fitnessOptions)

        if (!isFitPermissionGranted) {
            logMessage("Google fit permission was not granted")
            result.success(PermissionStatus.PERMISSION_NOT_GRANTED.toResult())
            // The stored reply is cleared only when this call answers it, so a direct check call
            // leaves an outstanding permission request untouched.
            if (result === pendingResult) pendingResult = null
        } else {
            logMessage("Permission was granted")
            result.success(PermissionStatus.PERMISSION_GRANTED.toResult())
            if (result === pendingResult) pendingResult = null
        }
    }

    private fun googleAccount(): GoogleSignInAccount = GoogleSignIn.getAccountForExtension(activity, fitnessOptions)

    private fun disconnectFromGoogleFit(result: MethodChannel.Result) {
        // disableFit revokes access, then the sign-out task runs, and the listeners see only the
        // outcome of the sign-out.
        Fitness.getConfigClient(activity, googleAccount()).disableFit()
            .continueWithTask { task -> signOutAfterTask(this, task) }
            .addOnSuccessListener { onDisconnectSuccess(result, it) }
            .addOnFailureListener { onDisconnectFailure(result, it) }
    }

    private fun requestWorkoutWritePermissions(result: MethodChannel.Result) {
        // Only one request is tracked, so a later call replaces the stored reply before the first
        // is answered.
        pendingResult = result
        // Nothing is answered here; the reply is sent once handlePermissionRequestResult receives
        // REQUEST_OAUTH_REQUEST_CODE.
        GoogleSignIn.requestPermissions(
            activity, REQUEST_OAUTH_REQUEST_CODE, googleAccount(), fitnessOptions
        )
    }

    // On success the permissions are requested again, otherwise the current state is reported
    fun onResolutionResult(requestCode: Int, success: Boolean) {
        // Any other request code is ignored; for this one a reply must be pending, or the non-null
        // assertion throws.
        when (requestCode) {
            RESOLUTION_REQUEST_CODE -> {
                if (success) {
                    // This reuses the same stored reply, so Dart still gets one answer, from the
                    // repeated request.
                    requestWorkoutWritePermissions(pendingResult!!)
                } else {
                    checkWorkoutWritePermission(pendingResult!!)
                }
            }
        }
    }

    private fun writeWorkout(map: HashMap<String, Any>, result: MethodChannel.Result) {
        // The activity is always weightlifting, and the times are epoch milliseconds; for example,
        // an end 3_600_000 after the start gives a one-hour session.
        val session = Session.Builder().setName(map["workoutName"] as String).setActivity("weightlifting")
            .setStartTime(map["workoutStartDate"] as Long, TimeUnit.MILLISECONDS)
            .setEndTime(map["workoutEndDate"] as Long, TimeUnit.MILLISECONDS)
            .build()
        // The request carries only the session, with no data sets.
        val request = SessionInsertRequest.Builder().setSession(session).build()

        // Insert failures are logged and recorded, and both outcomes answer Dart.
        Fitness.getSessionsClient(activity, googleAccount())
            .insertSession(request)
            .addOnSuccessListener { onSessionInsertSuccess(this, it); result.success(true) }
            .addOnFailureListener { onSessionInsertFailure(this, it); result.error("ERROR", it.message, null) }
    }


    private companion object {
        private const val TAG = "GoogleFitChannel"

        private const val CHECK_WORKOUT_WRITE_PERMISSION = "checkWorkoutWritePermission"
        private const val DISCONNECT_FROM_GOOGLE_FIT = "disconnectFromGoogleFit"
        private const val WRITE_WORKOUT = "writeWorkout"
        private const val REQUEST_WORKOUT_WRITE_PERMISSIONS = "requestWorkoutWritePermissions"

        // Request code of the Google Fit permission request
        private const val REQUEST_OAUTH_REQUEST_CODE = 324324

        // Request code of the resolution flow reported through onResolutionResult
        private const val RESOLUTION_REQUEST_CODE = 43234

        /**
         * The task argument is never read, so sign-out runs whether disableFit succeeded or
         * failed.
         */
        private fun signOutAfterTask(
            channel: GoogleFitChannel,
            task: Task<Void>
        ): Task<Void> = GoogleSignIn.getClient(
            channel.activity, GoogleSignInOptions.Builder().addExtension(channel.fitnessOptions).build()
        )
            .signOut()

        private fun onDisconnectSuccess(result: MethodChannel.Result, r: Void?) {
            result.success(PermissionStatus.PERMISSION_NOT_GRANTED.toResult())
        }

        /**
         * The error is dropped, so Dart sees not granted after any disconnect.
         */
        private fun onDisconnectFailure(result: MethodChannel.Result, e: Exception) {
            result.success(PermissionStatus.PERMISSION_NOT_GRANTED.toResult())
        }

        /**
         * The helpers take the channel as a parameter to reach its private logMessage and
         * activity.
         */
        private fun onSessionInsertSuccess(channel: GoogleFitChannel, r: Void?) {
            channel.logMessage("Session insert was successful")
        }

        private fun onSessionInsertFailure(channel: GoogleFitChannel, e: Exception) {
            channel.logMessage("Session insert failed due to - ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Each message goes to Logcat and also becomes a Crashlytics breadcrumb prefixed with the tag.
     */
    private fun logMessage(message: String) {
        Log.i(TAG, message)
        FirebaseCrashlytics.getInstance().log("$TAG: $message")
    }

    // Reports the permission state once the permission request has finished
    fun handlePermissionRequestResult(requestCode: Int) {
        // The permission check sends the stored reply and then clears it, so a repeated callback
        // with this code would find no reply.
        if (requestCode == REQUEST_OAUTH_REQUEST_CODE) {
            checkWorkoutWritePermission(pendingResult!!)
        } else {
            return
        }
    }
}
