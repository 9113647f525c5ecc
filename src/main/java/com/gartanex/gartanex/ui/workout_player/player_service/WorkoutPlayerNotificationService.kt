/*
 * Runs a foreground service that mirrors the workout player's current set and timer in an ongoing
 * custom notification and turns taps on its buttons into changes to the player session.
 * onStartCommand feeds the view model's player state and timer LiveData into two StateRegistry
 * subjects. Each subject's callback pairs its new value with the other stream's current value and
 * calls subscribeNotification. That call rebuilds both RemoteViews layouts on an IO thread, posts
 * them with startForeground, and then loads the exercise photo. Button taps come back as
 * broadcasts carrying a type code, which actionReceiver maps to player session calls. onCreate
 * must run first, because it resolves the colors, registers the receiver, creates the channel and
 * builds the view model.
 */
package com.gartanex.gartanex.ui.workout_player.player_service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import app.core.player.session.data.model.ExerciseSetList
import com.gartanex.gartanex.data.model.ExerciseSet
import app.core.player.session.data.model.TimerDisplay
import app.core.player.ui.workout.service.PlayerNotificationState
import com.bumptech.glide.request.RequestOptions
import app.core.player.util.FileUtils
import app.core.player.util.StateRegistry
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import androidx.core.app.NotificationCompat
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.util.AppPreferences

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.SetPlayerStatus
import com.gartanex.gartanex.ui.workout_player.player_activity.WorkoutPlayerActivity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.ceil

class WorkoutPlayerNotificationService : LifecycleService() {

    /**
     * Created at the end of onCreate; onStartCommand, the subject callbacks and actionReceiver all
     * read it, so they rely on onCreate having run.
     */
    private lateinit var viewModel: PlayerServiceViewModel

    /**
     * Holds the subscription of the latest notification rebuild; each subscribeNotification call
     * replaces it, and onDestroy disposes whichever one is current.
     */
    private var disposable: Disposable? = null

    /**
     * Phase colors resolved once in onCreate; updateTimerText picks one of these by the timer
     * phase ordinal.
     */
    private var workingTimerColor: Int = 0
    private var restingTimerColor: Int = 0
    private var timeoutTimerColor: Int = 0
    /**
     * Taken from the theme's textColorPrimary; it stays 0 if the theme does not define that
     * attribute, because getColor is called with a default of 0.
     */
    private var defaultTextColor = 0

    /**
     * Tints for the done and skip icons, applied in updateActionIcons.
     */
    private var doneColor = 0
    private var skipColor = 0

    /**
     * Both subjects are cleared and re-registered on every start command. Their callbacks build a
     * notification only when the other stream already has a value in the view model.
     */
    private val stateSubject = StateRegistry.create<PlayerNotificationState>()
    private val timerStateSubject = StateRegistry.create<TimerDisplay>()

    override fun onCreate() {
        super.onCreate()

        workingTimerColor = ContextCompat.getColor(this, R.color.workingTimerColor)
        restingTimerColor = ContextCompat.getColor(this, R.color.restingTimerColor)
        timeoutTimerColor = ContextCompat.getColor(this, R.color.timeoutTimerColor)

        // Passing a null attribute set resolves the attribute from the service's theme; the
        // TypedArray must be recycled after the read.
        val typedArray = obtainStyledAttributes(null, intArrayOf(android.R.attr.textColorPrimary))
        defaultTextColor = typedArray.getColor(0, 0)
        typedArray.recycle()

        doneColor = ContextCompat.getColor(this, R.color.doneColor)
        skipColor = ContextCompat.getColor(this, R.color.skipColor)

        // Registered before any notification exists so the first posted buttons already reach a
        // receiver. Both onDestroy and the stop action unregister it, which is why each of them
        // tolerates IllegalArgumentException.
        registerReceiver(actionReceiver, IntentFilter(NOTIFICATION_MESSAGE))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only on API 26 and later; older releases rely on the
        // builder's priority set in buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(PRIMARY_CHANNEL, "workout_player",
                NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        viewModel = PlayerServiceViewModel(application)
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            unregisterReceiver(actionReceiver)
        } catch (iae: IllegalArgumentException) {
            // The stop action has unregistered it already.
        }
        // Disposing the pending rebuild keeps it from calling startForeground on a destroyed
        // service.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Any intent whose action is not the stop action is treated as a start, including a null
     * intent delivered when the system restarts a sticky service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        if (intent != null && intent.action == ACTION_STOP_FOREGROUND) {

            try {
                unregisterReceiver(actionReceiver)
            } catch (iae: IllegalArgumentException) {
                // Receiver is not registered.
            }

            // Passing true removes the ongoing notification together with leaving the foreground
            // state.
            stopForeground(true)
            stopSelf()
            return START_STICKY
        }

        // Clearing before registering keeps a single callback per subject when several start
        // commands arrive.
        stateSubject.clear()
        // Consecutive values are compared with ==, and that comparison is handed to the registry.
        // If the timer LiveData holds no value yet, no notification is built.
        stateSubject.register({ previous, current -> previous == current }, { state ->
            viewModel.playerSession.timerDisplay.value?.let { timerState ->
                subscribeNotification(this, state, timerState)
            }
        })

        timerStateSubject.clear()
        timerStateSubject.register({ previous, current -> previous == current }, { timerState ->
            viewModel.state.value?.let { state ->
                subscribeNotification(this, state, timerState)
            }
        })

        // Both observers are bound to the service's lifecycle, so they stop delivering once the
        // service is destroyed.
        viewModel.observeState().observe(this, Observer { state ->
            stateSubject.post(state)
        })

        viewModel.playerSession.timerDisplay.observe(this, Observer { timerState ->
            timerStateSubject.post(timerState)
        })

        return START_STICKY
    }

    /**
     * The controls container exists in both layouts. The divider and the action container are
     * touched only when the views were inflated from the big layout.
     */
    fun setControlsVisible(views: RemoteViews, visibility: Int) {
        views.setViewVisibility(R.id.notification_set_controls_container, visibility)
        if (views.layoutId == R.layout.item_notification_big) {
            views.setViewVisibility(R.id.notification_action_divider, visibility)
            views.setViewVisibility(R.id.notification_action_container, visibility)
        }
    }

    companion object {

        fun getStartForegroundAction() = ACTION_START_FOREGROUND

        fun getStopForegroundAction() = ACTION_STOP_FOREGROUND

        /** Shows the live set (or the finished workout) and the clock. */
        fun updateSetViews(service: WorkoutPlayerNotificationService, views: RemoteViews,
                           playerState: PlayerNotificationState, timerState: TimerDisplay) {
            // With no workoutPlayer, the views are left as inflated. A negative setIndex marks a
            // finished workout, which shows the completed state instead. Otherwise exerciseIndex
            // and setIndex are used directly as list indexes and must be in range.
            val player = playerState.workoutPlayer ?: return
            if (player.setIndex < 0) {
                showCompletedState(service, views)
                return
            }
            val exercise = player.exercises[player.exerciseIndex]
            val set = exercise.sets[player.setIndex]
            updateExerciseName(service, views, exercise, set)
            // Only WEIGHTS exercises show reps and weight with the weight unit; every other type
            // shows duration and distance with the distance unit.
            if (exercise.type == ExerciseType.WEIGHTS) updateRepsAndWeight(service, views, set, AppPreferences.weightUnit())
            else updateTimeDisplay(service, views, set, AppPreferences.distanceUnit())
            updateTimerText(service, views, timerState)
        }

        fun bindActionIntents(service: WorkoutPlayerNotificationService, views: RemoteViews) {

            // Each button gets its own request code because PendingIntent identity ignores extras.
            // With one shared code, FLAG_UPDATE_CURRENT would make every button carry the last
            // type code set. The request codes are separate from the type codes: start uses
            // request code 3 but type 7.
            fun broadcastIntent(requestCode: Int, notificationType: Int) =
                PendingIntent.getBroadcast(
                    service,
                    requestCode,
                    Intent(NOTIFICATION_MESSAGE).apply {
                        putExtra(EXTRA_NOTIFICATION_TYPE, notificationType)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            views.setOnClickPendingIntent(
                R.id.notification_done_set,
                broadcastIntent(1, NOTIFICATION_DONE)
            )

            views.setOnClickPendingIntent(
                R.id.notification_skip_set,
                broadcastIntent(2, NOTIFICATION_SKIP)
            )

            views.setOnClickPendingIntent(
                R.id.notification_start_set,
                broadcastIntent(3, NOTIFICATION_START)
            )

            views.setOnClickPendingIntent(
                R.id.notification_increase_reps_or_duration,
                broadcastIntent(4, NOTIFICATION_INCREASE_REPS_OR_TIME)
            )

            views.setOnClickPendingIntent(
                R.id.notification_increase_weight_or_distance,
                broadcastIntent(5, NOTIFICATION_INCREASE_WEIGHT_OR_DISTANCE)
            )

            views.setOnClickPendingIntent(
                R.id.notification_decrease_reps_or_duration,
                broadcastIntent(6, NOTIFICATION_DECREASE_REPS_OR_TIME)
            )

            views.setOnClickPendingIntent(
                R.id.notification_decrease_weight_or_distance,
                broadcastIntent(7, NOTIFICATION_DECREASE_WEIGHT_OR_DISTANCE)
            )
        }

        fun updateExerciseName(
            service: WorkoutPlayerNotificationService,
            views: RemoteViews,
            exerciseSetList: ExerciseSetList,
            set: ExerciseSet
        ) {

            views.setTextViewText(
                R.id.notification_exercise_name,
                exerciseSetList.name
            )
            // set.index is zero-based; for example, index 2 in a list of five sets shows "(3/5)".
            views.setTextViewText(
                R.id.notification_set_count,
                "(${set.index + 1}/${exerciseSetList.sets.size})"
            )
            // Made visible again because showCompletedState hides the set count.
            views.setViewVisibility(R.id.notification_set_count, View.VISIBLE)
        }

        /**
         * Builds both layouts inside defer, so RemoteViews inflation, icon rendering and
         * notification building run on the IO scheduler. startForeground then runs on the main
         * thread with the same ID, replacing the previous notification. photoViews is assigned
         * inside defer so the success callback can pass the collapsed view to the photo loader.
         */
        fun subscribeNotification(service: WorkoutPlayerNotificationService,
                                  playerState: PlayerNotificationState,
                                  timerState: TimerDisplay) {
            var photoViews: RemoteViews? = null
            service.disposable =
                Single.defer<Notification> {
                    val contentView = RemoteViews(service.packageName, R.layout.item_notification)
                    val bigContentView = RemoteViews(service.packageName, R.layout.item_notification_big)
                    for (views in listOf(contentView, bigContentView)) {
                        bindActionIntents(service, views)
                        // The identity comparison marks the big layout, which keeps the app icon
                        // slot untouched and gets 36dp done and skip icons.
                        updateActionIcons(service, views, views === bigContentView)
                        updateSetViews(service, views, playerState, timerState)
                    }
                    photoViews = contentView
                    val notification = buildNotification(service, bigContentView, contentView)
                    Single.just(notification)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ notification ->
                        service.startForeground(NOTIFICATION_ID, notification)
                        // The photo loads only after the notification is posted.
                        // NotificationTarget sets the loaded bitmap into the collapsed view and
                        // re-posts the notification under NOTIFICATION_ID. Finished workouts and
                        // exercises without photos keep the icon set earlier.
                        playerState.workoutPlayer?.takeIf { it.setIndex >= 0 }?.let { player ->
                            val exercise = player.exercises[player.exerciseIndex]
                            if (exercise.photos.isNotEmpty()) loadExercisePhoto(service, photoViews!!, notification, exercise)
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                    })
        }

        fun loadExercisePhoto(
            service: WorkoutPlayerNotificationService,
            views: RemoteViews,
            notification: Notification,
            exerciseSetList: ExerciseSetList) {
            val notificationTarget = NotificationTarget(
                service,
                R.id.notification_app_icon,
                views,
                notification,
                NOTIFICATION_ID
            )

            // The size is converted with the system display density; at a density of 2.0, 64 dp
            // becomes a 128 px square.
            val sizeInDP = 64
            val scale = Resources.getSystem().displayMetrics.density
            val sizeInPX = (sizeInDP * scale).toInt()

            // A grey placeholder is shown while loading and an image-off icon if loading fails.
            val requestOptions = RequestOptions().override(sizeInPX, sizeInPX)
                .placeholder(R.color.colorLightGrey)
                .error(R.drawable.ic_image_off)

            val requestManager = Glide.with(service.applicationContext)

            val request = requestManager
                .asBitmap()

            // Only the first photo of the exercise is shown.
            var photoUrl = exerciseSetList.photos.first().url
            // Local content URIs are resolved to a file path before loading.
            if (!photoUrl.startsWith("https://firebasestorage.googleapis.com") && photoUrl.startsWith("content://")) {
                // If FileUtils cannot resolve a path, the original content URI string is loaded
                // unchanged.
                val filePath = FileUtils.getPath(GartaNexApp.instance, Uri.parse(photoUrl))
                if (filePath != null) {
                    photoUrl = filePath
                }
            }
            request.load(photoUrl)

            val photoRequest = request.apply(requestOptions)
            photoRequest.into(notificationTarget)
        }

        /**
         * Replaces the photo slot with the launcher icon and hides the set count, the timer and
         * all set controls, leaving only the closing message.
         */
        fun showCompletedState(service: WorkoutPlayerNotificationService, views: RemoteViews) {
            views.setImageViewResource(R.id.notification_app_icon, R.mipmap.ic_launcher)
            views.setTextViewText(R.id.notification_exercise_name,
                service.getString(R.string.that_was_a_great_workout))
            views.setViewVisibility(R.id.notification_set_count, View.GONE)
            views.setViewVisibility(R.id.notification_timer_text, View.GONE)
            service.setControlsVisible(views, View.GONE)
        }

        /**
         * views is the expanded layout and contentView the collapsed one.
         */
        fun buildNotification(
            service: WorkoutPlayerNotificationService,
            views: RemoteViews,
            contentView: RemoteViews
        ): Notification {

            // Tapping the notification body opens WorkoutPlayerActivity.
            val pendingIntent =
                PendingIntent.getActivity(service, 0,
                    Intent(service, WorkoutPlayerActivity::class.java), 0)

            val notificationBuilder = NotificationCompat.Builder(service.applicationContext, PRIMARY_CHANNEL)
            notificationBuilder.setContent(contentView)
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            notificationBuilder.setContentTitle(service.getString(R.string.workout_is_on))
            notificationBuilder.setCustomBigContentView(views)
            notificationBuilder.setContentIntent(pendingIntent)
            notificationBuilder.setSmallIcon(R.drawable.ic_workoutplan_notification)
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
            // setOnlyAlertOnce and setDefaults(0) keep the frequent rebuilds from re-alerting with
            // sound or vibration on every update. setOngoing keeps the notification from being
            // swiped away.
            notificationBuilder.setWhen(0)
            notificationBuilder.setOngoing(true)
            notificationBuilder.setOnlyAlertOnce(true)
            notificationBuilder.setDefaults(0)

            return notificationBuilder.build()
        }

        /**
         * volumeMetric is the distance unit here.
         */
        fun updateTimeDisplay(
            service: WorkoutPlayerNotificationService, views: RemoteViews,
            set: ExerciseSet, volumeMetric: String
        ) {
            views.setTextViewText(
                R.id.notification_reps_or_duration_text, service.getString(R.string.time)
            )
            // duration is split into minutes and seconds; 125 becomes minutes 2 and seconds 5 and
            // is shown as "02:05".
            val minutes = set.duration / 60
            val seconds = set.duration % 60
            views.setTextViewText(
                R.id.notification_set_reps_or_duration, "${"%02d".format(minutes)}:${"%02d".format(seconds)}"
            )
            // Status ordinal 0 (resting) offers the start action instead of the done action.
            when (set.status.ordinal) {
                0 -> {
                    views.setViewVisibility(R.id.notification_done_set, View.GONE)
                    views.setViewVisibility(R.id.notification_start_set, View.VISIBLE)
                }

                else -> {
                    views.setViewVisibility(R.id.notification_done_set, View.VISIBLE)
                    views.setViewVisibility(R.id.notification_start_set, View.GONE)
                }
            }
            // Zero or negative distances hide the whole distance block, so timed sets without a
            // distance show only the clock.
            if (set.distance <= 0) {
                views.setViewVisibility(
                    R.id.notification_weight_or_distance_container, View.GONE)
            } else {
                views.setViewVisibility(
                    R.id.notification_weight_or_distance_container, View.VISIBLE)
                views.setTextViewText(R.id.notification_weight_or_distance_metrics,
                    volumeMetric)
                views.setTextViewText(R.id.notification_weight_or_distance,
                    set.distance.decimalToStringRepresentation())
            }
        }

        /**
         * Weight sets always offer done and never start, and always show the weight block, even
         * when the weight is 0.
         */
        fun updateRepsAndWeight(
            service: WorkoutPlayerNotificationService, views: RemoteViews,
            set: ExerciseSet, volumeMetric: String
        ) {
            views.setTextViewText(R.id.notification_reps_or_duration_text,
                service.getString(R.string.reps))
            views.setTextViewText(R.id.notification_set_reps_or_duration,
                set.reps.toString())
            views.setTextViewText(R.id.notification_weight_or_distance_metrics,
                volumeMetric)
            views.setTextViewText(R.id.notification_weight_or_distance,
                set.weight.decimalToStringRepresentation())
            views.setViewVisibility(R.id.notification_done_set, View.VISIBLE)
            views.setViewVisibility(R.id.notification_start_set, View.GONE)
            views.setViewVisibility(R.id.notification_weight_or_distance_container,
                View.VISIBLE)
        }

        /**
         * A null timer state leaves the timer text as it was.
         */
        fun updateTimerText(service: WorkoutPlayerNotificationService,
                            views: RemoteViews,
                            timerState: TimerDisplay?) {
            // The phase ordinal picks both the prefix and the color. For example, ordinal 2 with
            // text "00:30" shows the rest string, a space and "00:30" in the resting color.
            // Ordinal 4 adds no space after the finished string. Ordinals 0 and 3 show the bare
            // text, and any other ordinal throws.
            timerState?.let {
                // Phase ordinals: 1 = work, 2 = rest, 3 = timeout, 4 = finished.
                val stateText = when (it.phase.ordinal) {
                    0 -> ""
                    1 -> "${service.getString(R.string.work)} "
                    2 -> "${service.getString(R.string.rest)} "
                    3 -> ""
                    4 -> service.getString(R.string.finished)
                    else -> throw NoWhenBranchMatchedException()
                }

                val colorInt = when (it.phase.ordinal) {
                    0 -> service.defaultTextColor
                    1 -> service.workingTimerColor
                    2 -> service.restingTimerColor
                    3 -> service.timeoutTimerColor
                    4 -> service.defaultTextColor
                    else -> throw NoWhenBranchMatchedException()
                }

                val elapsedTimeText = "$stateText${it.text}"

                views.setTextViewText(R.id.notification_timer_text,
                    elapsedTimeText)
                views.setTextColor(R.id.notification_timer_text,
                    colorInt)
                views.setViewVisibility(R.id.notification_timer_text, View.VISIBLE)
            }
        }

        /**
         * In the collapsed layout the photo slot starts with the launcher icon until
         * loadExercisePhoto replaces it. The plus and minus icons are untinted, while done and
         * skip are tinted and sized by layout.
         */
        fun updateActionIcons(service: WorkoutPlayerNotificationService, views: RemoteViews, isBig: Boolean) {

            if(!isBig) {
                views.setImageViewResource(R.id.notification_app_icon, R.mipmap.ic_launcher)
            }

            // Decrease reps.
            views.setImageViewBitmap(
                R.id.notification_decrease_reps_or_duration,
                getBitmapForVectorDrawable(
                    service.applicationContext,
                    R.drawable.ic_remove_black_16dp,
                    null
                )
            )

            // Decrease weight.
            views.setImageViewBitmap(
                R.id.notification_decrease_weight_or_distance,
                getBitmapForVectorDrawable(
                    service.applicationContext,
                    R.drawable.ic_remove_black_16dp,
                    null
                )
            )

            // Increase reps.
            views.setImageViewBitmap(
                R.id.notification_increase_reps_or_duration,
                getBitmapForVectorDrawable(
                    service.applicationContext,
                    R.drawable.ic_add_black_16dp,
                    null
                )
            )

            // Increase weight.
            views.setImageViewBitmap(
                R.id.notification_increase_weight_or_distance,
                getBitmapForVectorDrawable(
                    service.applicationContext,
                    R.drawable.ic_add_black_16dp,
                    null
                )
            )

            // This checks the same thing as isBig, but through the inflated layout id.
            val doneIcon = if (views.layoutId == R.layout.item_notification_big) {
                R.drawable.ic_check_black_36dp
            } else {
                R.drawable.ic_check_black_16dp
            }

            val skipIcon = if (views.layoutId == R.layout.item_notification_big) {
                R.drawable.ic_clear_black_36dp
            } else {
                R.drawable.ic_clear_black_16dp
            }

            views.setImageViewBitmap(
                R.id.notification_done_set,
                getBitmapForVectorDrawable(
                    service.applicationContext,
                    doneIcon,
                    tint = service.doneColor
                )
            )

            views.setImageViewBitmap(
                R.id.notification_skip_set,
                getBitmapForVectorDrawable(
                    service.applicationContext,
                    skipIcon,
                    tint = service.skipColor
                )
            )
        }

        // Renders a vector drawable, optionally tinted, into a bitmap for RemoteViews.
        private fun getBitmapForVectorDrawable(context: Context, drawableId: Int, tint: Int?): Bitmap {
            // The non-null assertion throws if the resource cannot be inflated as a vector.
            val drawable = VectorDrawableCompat.create(context.resources, drawableId, context.theme)!!
            if (tint != null) {
                drawable.setTint(tint)
            }
            // The bitmap takes the drawable's intrinsic size, and the bounds are set to the whole
            // canvas so the vector fills it.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }

    /**
     * Receives the button broadcasts. A missing extra reads as 0, which matches no branch and is
     * ignored. The adjust branches expect the view model to hold a state with a current set; set
     * types other than ordinals 0 and 1 change nothing.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent!!.getIntExtra(EXTRA_NOTIFICATION_TYPE, 0)) {
                NOTIFICATION_DONE -> viewModel.playerSession.updatePlayerStatus(SetPlayerStatus.DONE)
                NOTIFICATION_SKIP -> viewModel.playerSession
                    .updatePlayerStatus(SetPlayerStatus.SKIPPED)
                NOTIFICATION_START -> viewModel.playerSession.updatePlayerStatus(SetPlayerStatus.STARTED)
                NOTIFICATION_INCREASE_REPS_OR_TIME -> {
                    with(viewModel) {
                        state.value!!.currentSet!!.apply {
                            // Type ordinal 0 is a reps set, 1 a timed set.
                            when (type.ordinal) {
                                0 -> {
                                    playerSession.setReps(reps + 1)
                                }
                                1 -> {

                                    // The step depends on the duration before the change. 60
                                    // becomes 65, 90 becomes 95, 91 becomes 121, 600 becomes 630
                                    // and 601 becomes 661.
                                    playerSession.setDuration(
                                        duration +
                                                when {
                                                    duration <= 90 -> 5
                                                    duration > 600 -> 60
                                                    else -> 30
                                                }
                                    )
                                }
                            }
                        }
                    }
                }
                NOTIFICATION_DECREASE_REPS_OR_TIME -> {
                    with(viewModel) {
                        state.value!!.currentSet!!.apply {
                            when (type.ordinal) {
                                0 -> {
                                    // This code applies no lower bound, so a set with 0 reps is
                                    // asked to go to -1.
                                    playerSession.setReps(reps - 1)
                                }
                                1 -> {
                                    // The decrease uses the same step table as the increase: 90
                                    // becomes 85, 120 becomes 90, and 601 becomes 541.
                                    playerSession.setDuration(
                                        duration -
                                                when {
                                                    duration <= 90 -> 5
                                                    duration > 600 -> 60
                                                    else -> 30
                                                }
                                    )
                                }
                            }
                        }
                    }
                }
                NOTIFICATION_INCREASE_WEIGHT_OR_DISTANCE -> {
                    with(viewModel) {
                        state.value!!.currentSet!!.apply {
                            when (type.ordinal) {
                                0 -> {
                                    // Weight and distance change by exactly one unit of whatever
                                    // the stored value measures.
                                    playerSession.setWeight(weight + 1)
                                }
                                1 -> {
                                    playerSession.setDistance(distance + 1)
                                }
                            }
                        }
                    }
                }
                NOTIFICATION_DECREASE_WEIGHT_OR_DISTANCE -> {
                    with(viewModel) {
                        state.value!!.currentSet!!.apply {
                            when (type.ordinal) {
                                0 -> {
                                    playerSession.setWeight(weight - 1)
                                }
                                1 -> {
                                    playerSession.setDistance(distance - 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// Whole positive values are shown without decimals, non-positive values as "0".
private fun Float.decimalToStringRepresentation(): String =
    if (this > 0 && this == ceil(this)) {
        // For example, 20.0 becomes "20", 12.5 becomes "12.5", and -1.0 becomes "0". NaN also
        // becomes "0", because NaN > 0 is false.
        this.toInt().toString()
    } else if (this > 0) {
        this.toString()
    } else {
        "0"
    }

/**
 * The same action string is used by every button intent and by the receiver's IntentFilter, so
 * both must stay identical.
 */
private const val NOTIFICATION_MESSAGE = "com.gartanex.gartanex.NOTIFICATION_MESSAGE"
private const val ACTION_STOP_FOREGROUND = "com.gartanex.gartanex.action.stopforeground"
private const val ACTION_START_FOREGROUND = "com.gartanex.gartanex.action.startforeground"
/**
 * The key under which bindActionIntents stores the type code and actionReceiver reads it.
 */
private const val EXTRA_NOTIFICATION_TYPE = "EXTRA_NOTIFICATION_TYPE"
private const val PRIMARY_CHANNEL = "my_channel_01"
/**
 * startForeground and NotificationTarget share this ID, so the loaded photo updates the same
 * notification.
 */
private const val NOTIFICATION_ID = 101

/**
 * These codes must match between bindActionIntents and actionReceiver. Code 0 is left unused
 * because it is the default for a missing extra.
 */
private const val NOTIFICATION_DONE = 1
private const val NOTIFICATION_SKIP = 2
private const val NOTIFICATION_INCREASE_REPS_OR_TIME = 3
private const val NOTIFICATION_DECREASE_REPS_OR_TIME = 4
private const val NOTIFICATION_INCREASE_WEIGHT_OR_DISTANCE = 5
private const val NOTIFICATION_DECREASE_WEIGHT_OR_DISTANCE = 6
private const val NOTIFICATION_START = 7
