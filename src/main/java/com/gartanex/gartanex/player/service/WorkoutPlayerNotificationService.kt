/*
 * Shows the live workout player's state as a foreground notification and feeds its buttons back
 * into that player. A START_SERVICE intent builds a WorkoutPlayerNotifier over the controller kept
 * on the application and posts a first notification from its current state. Each later state
 * replaces that notification under the same id. Button taps come back to this service as intents
 * and call the notifier, so they only work between start and release. A second start replaces the
 * notifier and its subscription.
 */
package com.gartanex.gartanex.player.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import player.SetStatus
import workout.WorkoutPlayerNotificationState
import workout.WorkoutPlayerNotifier

/**
 * The Flutter player's notification. Started by the player's event stream once it has kept the
 * controller on the application, it shows the exercise, set and timer of that controller and
 * turns its buttons into the notifier's events, which the stream sends up to the Dart player.
 */
class WorkoutPlayerNotificationService : Service() {
    private var notifier: WorkoutPlayerNotifier? = null
    private var stateSubscription: Disposable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * A button action that arrives before start, or after release, finds no notifier and is
     * dropped. START_NOT_STICKY keeps the system from recreating the service with a null intent
     * after it has been killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START_SERVICE -> start()
            ACTION_START_SET -> notifier?.startSet(false)
            ACTION_DONE -> notifier?.done(false)
            ACTION_SKIP_SET -> notifier?.skipSet(false)
            ACTION_SKIP_REST -> notifier?.skipRest(false)
        }
        return START_NOT_STICKY
    }

    private fun start() {
        // With no controller on the application there is nothing to show, so the service stops
        // itself at once.
        val controller = (application as GartaNexApp).component ?: return stopSelf()
        // On a repeated start, this drops the earlier subscription and notifier so they don't run
        // next to the new ones.
        release()
        val notifier = WorkoutPlayerNotifier(controller)
        this.notifier = notifier
        // startForeground needs a notification right away, so the state must already hold a value
        // here, or the !! throws.
        startForeground(NOTIFICATION_ID, buildNotification(notifier.state.value!!))
        // Later states are handled on the main thread and reposted under the same id;
        // setOnlyAlertOnce keeps these updates silent.
        stateSubscription = notifier.state.observeOn(AndroidSchedulers.mainThread()).subscribe {
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification(it))
        }
    }

    /**
     * The title is the exercise name. The text joins the set line and the timer text and leaves
     * out whichever is null; a set at position 1 in a 4-set exercise passes 2 and 4 to the string.
     * A tap opens the app's launch activity, and the notification can't be swiped away until the
     * state is finished.
     */
    private fun buildNotification(state: WorkoutPlayerNotificationState) =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_player_notification)
            .setContentTitle(state.playedExercise?.name)
            .setContentText(listOfNotNull(state.playedSet?.let { set ->
                getString(R.string.player_notification_set, set.position + 1, state.playedExercise?.setsAmount ?: 0)
            }, state.timerItem?.text).joinToString(" · "))
            .setContentIntent(PendingIntent.getActivity(this, 0,
                packageManager.getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE))
            .setOnlyAlertOnce(true)
            .setOngoing(!state.finished)
            .apply {
                // The buttons of the set's state; a finished set has none.
                when (state.playedSet?.status.takeUnless { state.finished }) {
                    SetStatus.WAITING_FOR_START -> addButton(R.string.player_notification_start, ACTION_START_SET)
                    SetStatus.REST -> addButton(R.string.player_notification_skip_rest, ACTION_SKIP_REST)
                    SetStatus.STARTED -> {
                        addButton(R.string.player_notification_done, ACTION_DONE)
                        addButton(R.string.player_notification_skip, ACTION_SKIP_SET)
                    }
                    else -> Unit
                }
            }
            .build()

    /**
     * Each button's intent names this service and carries the action that onStartCommand reads.
     * The action's hash serves as the request code, one per button, and the 0 icon leaves the
     * button without one.
     */
    private fun NotificationCompat.Builder.addButton(title: Int, action: String) = addAction(0, getString(title),
        PendingIntent.getService(this@WorkoutPlayerNotificationService, action.hashCode(),
            Intent(this@WorkoutPlayerNotificationService, WorkoutPlayerNotificationService::class.java).setAction(action),
            PendingIntent.FLAG_IMMUTABLE))

    private fun release() {
        stateSubscription?.dispose()
        notifier?.dispose()
        // With the notifier null, later button intents do nothing until the next start.
        notifier = null
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    companion object {
        /** The channel the player's event stream creates. */
        const val CHANNEL_ID = "routinePlayer"
        /**
         * startForeground and notify share this id, so each update replaces the notification
         * instead of adding another.
         */
        const val NOTIFICATION_ID = 1
        const val ACTION_START_SERVICE = "START_SERVICE"
        const val ACTION_START_SET = "START_SET"
        const val ACTION_DONE = "DONE"
        const val ACTION_SKIP_SET = "SKIP_SET"
        const val ACTION_SKIP_REST = "SKIP_REST"
    }
}
