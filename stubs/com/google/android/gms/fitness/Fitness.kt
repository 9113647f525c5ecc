// Stands in for com.google.android.gms:play-services-fitness's Fitness entry point, which the registry does not serve
// at any version. Google Fit is a device (and cloud) service: this stand-in keeps the inserted sessions in process,
// one store per process, with the called members only.
package com.google.android.gms.fitness

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Fitness {
    /** Not in the real library: the sessions inserted so far, in order. */
    val insertedSessions = ArrayList<Session>()

    @JvmStatic
    fun getConfigClient(activity: Activity, account: GoogleSignInAccount) = ConfigClient()

    @JvmStatic
    fun getSessionsClient(activity: Activity, account: GoogleSignInAccount) = SessionsClient()
}

class ConfigClient internal constructor() {
    /** Disconnecting the app from Google Fit leaves the data written before. */
    fun disableFit(): Task<Void> = Tasks.forResult(null)
}

class SessionsClient internal constructor() {
    fun insertSession(request: SessionInsertRequest): Task<Void> {
        Fitness.insertedSessions.add(request.session)
        return Tasks.forResult(null)
    }
}
