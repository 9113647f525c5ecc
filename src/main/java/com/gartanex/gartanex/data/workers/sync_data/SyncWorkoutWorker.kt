/*
 * Runs a WorkManager job that gathers the locally stored routines, workouts, players and body
 * metrics, converts them to their Firebase shapes and uploads them with the user's token. doWork
 * blocks on each Rx step in turn: it links the catalog, reads the local data, maps the rows into
 * one SyncData, uploads it, then uploads the user. Sync status goes to the repository at the
 * start, on success and on failure, and the progress notification is cancelled on either outcome.
 * The companion's syncRequest is the request definition, which needs a connected network and
 * retries with linear backoff.
 */
package com.gartanex.gartanex.data.workers.sync_data

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.core.UploadSyncDataFunction
import com.gartanex.gartanex.core.UploadUserFunction
import com.gartanex.gartanex.core.model.AnalyticsValue
import com.gartanex.gartanex.data.model.Firebase.FirebaseBodyMetrics
import com.gartanex.gartanex.data.model.Firebase.SyncData

import java.util.concurrent.TimeUnit

class SyncWorkoutWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    /**
     * Shared request definition, built once: the worker only runs while a network connection is
     * available.
     */
    companion object {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        /**
         * With LINEAR backoff each Result.retry() from doWork delays the next attempt by 60
         * seconds times the attempt count, for example 60 s, then 120 s, then 180 s.
         */
        val syncRequest = OneTimeWorkRequest.Builder(SyncWorkoutWorker::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                60L,
                TimeUnit.SECONDS
            )
            .build()
    }

    override fun doWork(): Result {
        // Every collaborator comes from the application's component, because WorkManager builds
        // the worker with only a context and parameters.
        val appComponent = GartaNexApp.instance().appComponent()
        val repository = appComponent.getRepository()
        val userManager = appComponent.getUserManager()
        val catalogManager = appComponent.catalogManager
        val syncManager = appComponent.syncManager
        val localDataSource = appComponent.getLocalDataSource()
        val routineMapper = appComponent.routineMapper
        val setMapper = appComponent.setMapper
        val sessionId = userManager.getSessionId()

        // Without a logged-in user and an open session there is nothing to sync; returning success
        // rather than retry stops WorkManager from rescheduling this request.
        if (!userManager.isUserLoggedIn() || sessionId == null || sessionId.completed) {
            return Result.success()
        }

        // Reported before the try, so the start is recorded even if the catalog link fails at
        // once.
        repository.reportSync(AnalyticsValue.StatusState.Started)
        syncManager.onSyncStart()

        return try {
            // blockingAwait runs each Rx step synchronously on the worker thread and rethrows its
            // error, so any failure from here on lands in the catch below.
            catalogManager.link().blockingAwait()
            syncManager.onSyncStart()

            // Local rows are read only after the catalog link has completed.
            val routine = localDataSource.database.routineDao().getAll()
            val schedule = localDataSource.database.scheduleDao().getAll()
            val exercise = localDataSource.database.exerciseDao().getAll()
            val exerciseSession = localDataSource.getExerciseImages()
            val exerciseSet = localDataSource.database.exerciseSetDao().getAll()
            val workoutEntity = localDataSource.getWorkouts()
            val sessionEntity = localDataSource.getWorkoutSessions()
            val sessionRPE = localDataSource.getWorkoutSessionRpe()
            val sessionMood = localDataSource.getWorkoutSessionMoods()
            val sessionHeartRate = localDataSource.getWorkoutHeartRates()
            val sessionWeight = localDataSource.getWorkoutWeights()
            val playerEntity = localDataSource.getPlayers()
            val playerSet = localDataSource.getPlayerSets()
            val playerSession = localDataSource.getPlayerSessions()
            val playerSessionRPE = localDataSource.getPlayerSessionRpe()
            val bodyWeight = localDataSource.getBodyMetrics()

            val firebaseRoutines = routineMapper.toFirebaseRoutine(
                routine, schedule, exercise, exerciseSession, exerciseSet
            )

            val firebaseWorkouts = repository.toFirebaseWorkout(
                workoutEntity,
                sessionEntity,
                sessionRPE,
                sessionMood,
                sessionHeartRate,
                sessionWeight
            )

            val firebasePlayers = setMapper.toFirebasePlayersDomain(
                playerEntity,
                playerSet,
                playerSession,
                playerSessionRPE
            )

            val firebaseWeights = bodyWeight.map {
                FirebaseBodyMetrics(
                    it.date.time,
                    it.weight,
                    it.fatPercent
                )
            }

            val syncData = SyncData(
                routines = firebaseRoutines,
                players = firebasePlayers,
                workouts = firebaseWorkouts,
                metrics = firebaseWeights
            )

            // Sync data goes up before the user record, and each upload fetches its own token; a
            // failure in the first upload means the second never runs.
            repository.userManager.getUserToken()
                .flatMapCompletable(UploadSyncDataFunction(repository, syncData))
                .blockingAwait()

            repository.userManager.getUserToken()
                .flatMapCompletable(UploadUserFunction(repository))
                .blockingAwait()

            repository.reportSync(AnalyticsValue.StatusState.Synced)
            // 669 is the id of the sync progress notification
            syncManager.notificationManager.cancel(669)

            Result.success()
        } catch (ex: Throwable) {
            // The catch takes Throwable, so errors as well as exceptions land here; the status
            // falls back to PendingStart and retry() hands the run back to the backoff above.
            repository.reportSync(AnalyticsValue.StatusState.PendingStart)

            syncManager.notificationManager.cancel(669)
            Result.retry()
        }
    }
}
