/*
 * Runs a workout on screen: a pager with one page per exercise, a stepper indicator above it, and
 * a controller bar for the active set below. Three LiveData sources from the view model drive the
 * screen. Pro status switches between an ad banner and the add-exercise button. Each playerData
 * emission rebuilds or updates the pager and then calls updateWorkoutPlayer, which must run after
 * the pager is positioned. timerDisplay updates the timer text. Creation starts the notification
 * service in foreground mode, and only a destroy that follows a confirmed leave stops it and
 * clears the repository state.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.model.SetPlayerStatus
import com.gartanex.gartanex.data.model.WorkoutPlayer
import com.gartanex.gartanex.ui.workout_player.player_activity.adapter.PlayerPagerAdapter
import com.gartanex.gartanex.ui.workout_player.player_service.WorkoutPlayerNotificationService
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.TimeFormatter

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_workout_player.*
import kotlin.math.ceil

class WorkoutPlayerActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key under which onActivityResult reads the added exercise as a JSON string.
         */
        val EXTRA_EXERCISE = "EXTRA_EXERICSE"
        /**
         * Request code for the add-exercise launch; onActivityResult ignores results that carry
         * any other code.
         */
        private val REQUEST_CODE = 14
    }

    lateinit var playerPagerAdapter: PlayerPagerAdapter
    lateinit var viewModel: WorkoutPlayerViewModel

    /**
     * Set by updateWorkoutPlayer: FINISH once every set is done, PLAY when another page that still
     * has waiting sets is shown.
     */
    var controlMode: ControlMode = ControlMode.PLAY
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Decides whether onDestroy tears the workout down; a destroy without a confirmed leave keeps
     * all repository state.
     */
    private var leaving = false

    /**
     * The units are read once, when the activity is constructed, so a preference change takes
     * effect only on a new instance.
     */
    private val weightUnit = AppPreferences.weightUnit()
    private val distanceUnit = AppPreferences.distanceUnit()

    enum class ControlMode {
        PLAY, FINISH
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_player)
        if (AppPreferences.keepScreenOn()) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        Crashlytics.log("Creating workout player activity")

        playerPagerAdapter = PlayerPagerAdapter(supportFragmentManager)

        playerPager.adapter = playerPagerAdapter

        // Hidden until playerData shows more than one exercise, since a single page needs no
        // indicator.
        stepper.visibility = View.GONE

        stepper.addOnStepClickListener(PageIndicatorListener(this))

        playerPager.addOnPageChangeListener(PageChangeListener(this))

        workoutControlButton.setOnClickListener(ActionClickListener(this))

        skipSetButton.setOnClickListener(SkipClickListener(this))

        doneSetButton.setOnClickListener(DoneClickListener(this))

        startSetButton.setOnClickListener(StartClickListener(this))

        val editExercise = ExerciseEditClickListener(this)

        val editWeightDistance = WeightDistanceEditClickListener(this)

        setRepsOrDuration.setOnClickListener(editExercise)
        repsOrDurationMetrics.setOnClickListener(editExercise)

        setWeightOrDistance.setOnClickListener(editWeightDistance)
        weightOrDistanceMetrics.setOnClickListener(editWeightDistance)

        // The two set values are underlined because tapping them opens the edit listeners attached
        // above.
        setRepsOrDuration.paintFlags = setRepsOrDuration.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        setWeightOrDistance.paintFlags = setWeightOrDistance.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        viewModel = ViewModelProviders.of(this).get(WorkoutPlayerViewModel::class.java)

        // A null value is ignored. False initialises ads, shows the banner and hides add-exercise,
        // and true does the reverse, so only pro users can add exercises mid-workout.
        viewModel.dataStore.proUser.observe(this, Observer {
            it?.also {
                if (!it) {
                    MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")

                    val adRequest = AdRequest.Builder()
                        .addKeyword("fitness")
                        .build()
                    adView.visibility = View.VISIBLE
                    adView.loadAd(adRequest)
                    addExercise.visibility = View.GONE

                } else {
                    adView.visibility = View.GONE
                    addExercise.visibility = View.VISIBLE
                }
            }
        })

        // A null emission is skipped. On the first emission the adapter has no player yet, so the
        // pages are built and the pager jumps to the active exercise.
        viewModel.repository.playerData.observe(this, Observer {
            it?.also {
                if (playerPagerAdapter.workoutPlayer == null) {
                    playerPagerAdapter.workoutPlayer = it
                    playerPagerAdapter.refresh()
                    // With exactly one exercise the stepper stays hidden.
                    if (it.exercises.size != 1) {
                        stepper.visibility = View.VISIBLE
                        stepper.setViewPager(playerPager)
                    }
                    playerPager.setCurrentItem(it.exerciseIndex, true)
                } else {

                    // Stepper still matches the exercise count: keep the pages and only update the data
                    if ((stepper.visibility != View.GONE || it.exercises.size == 1) && (stepper.visibility != View.VISIBLE || stepper.stepCount == it.exercises.size)) {
                        // Examples of the condition above: stepper gone with one exercise, or
                        // visible with 3 steps and 3 exercises, keeps the pages. Stepper gone with
                        // 2 exercises, or 3 steps with 4 exercises, falls to the rebuild branch.
                        if (playerPager.currentItem != it.exerciseIndex) {
                            playerPagerAdapter.workoutPlayer = it
                            // While the repository flags pagingPending, the new data is stored but
                            // the pager is not moved to the active exercise.
                            if (!viewModel.repository.pagingPending) playerPager.setCurrentItem(it.exerciseIndex, true)
                        } else playerPagerAdapter.workoutPlayer = it
                    } else {

                        // The exercise count changed, so the pages are rebuilt; the stepper is
                        // either shown for the first time or given the new step count.
                        playerPagerAdapter.workoutPlayer = it
                        playerPagerAdapter.refresh()

                        if (stepper.visibility == View.GONE) {
                            stepper.visibility = View.VISIBLE
                            stepper.setViewPager(playerPager)
                        } else stepper.stepCount = it.exercises.size

                        playerPager.setCurrentItem(it.exerciseIndex, true)
                    }
                }

                // Cleared after every emission, so the suppression applies to one update only.
                viewModel.repository.pagingPending = false
                // Runs last because it compares the pager's current item with exerciseIndex, which
                // the branches above may have just changed.
                updateWorkoutPlayer(it)
            }
        })


        viewModel.repository.timerDisplay.observe(this, Observer {
            it?.also {
                // Text and colour are compared first, so a tick that changes nothing reassigns
                // neither.
                if (timerText.text != it.text) timerText.text = it.text
                // A colour of 0 stands for the default and is replaced by the platform's
                // primary_text_dark colour.
                if (it.textColor == 0 && timerText.currentTextColor != it.textColor) {
                    timerText.setTextColor(ContextCompat.getColor(this, android.R.color.primary_text_dark))
                } else if (timerText.currentTextColor != it.textColor) timerText.setTextColor(it.textColor)
            }
        })

        addExercise.setOnClickListener {
            // The exercise editor (ui.exercise.AddEditExerciseActivity) in its from-player mode
            val intent = Intent().setClassName(this, "com.gartanex.gartanex.ui.exercise.AddEditExerciseActivity")
            intent.putExtra("EXTRA_FROM_PLAYER", true)
            startActivityForResult(intent, REQUEST_CODE)
        }

        // Sent on every creation, including recreation, with the start-foreground action.
        val intent = Intent(this, WorkoutPlayerNotificationService::class.java)
        intent.action = WorkoutPlayerNotificationService.getStartForegroundAction()
        startService(intent)
    }

    /**
     * Shows one of two layouts. If the visible page is the active exercise, the set controller
     * shows the active set. Otherwise it offers to play the visible exercise, if any of its sets
     * are still waiting.
     */
    fun updateWorkoutPlayer(workoutPlayer: WorkoutPlayer) {

        val currentPage = playerPager.currentItem

        if (currentPage == workoutPlayer.exerciseIndex) {

            // A setIndex of -1 means every set is done. The return comes before exercise.sets
            // is indexed with -1.
            if (workoutPlayer.setIndex == -1) {
                // All sets are done: the controller bar is swapped for an accent-coloured Finish
                // button with no icon.
                setController.visibility = View.GONE
                workoutControlButton.visibility = View.VISIBLE
                workoutControlButton.text = getString(R.string.workout_player_finish)
                controlMode = ControlMode.FINISH
                workoutControlButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                workoutControlButton.supportBackgroundTintList = ContextCompat.getColorStateList(this, R.color.colorAccent)
                workoutControlButton.setTextColor(ContextCompat.getColor(this, android.R.color.primary_text_dark))
                return
            } else {
                workoutControlButton.visibility = View.GONE
                setController.visibility = View.VISIBLE
            }

            // exerciseIndex and setIndex pick the active set; setIndex is known to be 0 or more
            // here.
            val exercise = workoutPlayer.exercises[workoutPlayer.exerciseIndex]
            val set = exercise.sets[workoutPlayer.setIndex]

            when (exercise.type) {

                ExerciseType.WEIGHTS -> {
                    space.visibility = View.VISIBLE
                    setRepsOrDuration.visibility = View.VISIBLE
                    repsOrDurationMetrics.visibility = View.VISIBLE
                    setWeightOrDistance.visibility = View.VISIBLE
                    weightOrDistanceMetrics.visibility = View.VISIBLE
                    doneSetButton.visibility = View.VISIBLE
                    startSetButton.visibility = View.GONE

                    // Reps of zero or less display as "0".
                    if (set.reps > 0) setRepsOrDuration.text = "${set.reps}"
                    else setRepsOrDuration.text = "0"

                    // -1 marks no weight and displays as "0". Whole weights drop the decimal
                    // (20.0f gives "20"), and others keep it (22.5f gives "22.5").
                    if (set.weight != -1f && set.weight == ceil(set.weight.toDouble()).toFloat()) setWeightOrDistance.text = set.weight.toInt().toString()
                    else if (set.weight != -1f) setWeightOrDistance.text = set.weight.toString()
                    else setWeightOrDistance.text = "0"

                    repsOrDurationMetrics.text = getString(R.string.set_item_reps)
                    weightOrDistanceMetrics.text = weightUnit
                }

                ExerciseType.NONWEIGHTS -> {

                    // The spacer is shown by default and hidden if either the duration or the
                    // distance half is hidden.
                    space.visibility = View.VISIBLE

                    // Duration is in the unit TimeFormatter.formatTime expects; zero or less hides
                    // the duration half.
                    if (set.duration > 0) {
                        setRepsOrDuration.visibility = View.VISIBLE
                        repsOrDurationMetrics.visibility = View.VISIBLE
                        setRepsOrDuration.text = TimeFormatter.formatTime(set.duration)
                    } else {
                        setRepsOrDuration.visibility = View.GONE
                        repsOrDurationMetrics.visibility = View.GONE
                        space.visibility = View.GONE
                    }

                    // Same formatting as weight: 5.0f gives "5" and 2.5f gives "2.5", but zero or
                    // less hides the distance half instead of showing "0".
                    if (set.distance > 0 && set.distance == ceil(set.distance.toDouble()).toFloat()) {
                        setWeightOrDistance.text = set.distance.toInt().toString()
                        setWeightOrDistance.visibility = View.VISIBLE
                        weightOrDistanceMetrics.visibility = View.VISIBLE

                    } else if (set.distance > 0) {
                        setWeightOrDistance.text = set.distance.toString()
                        setWeightOrDistance.visibility = View.VISIBLE
                        weightOrDistanceMetrics.visibility = View.VISIBLE
                    } else {
                        setWeightOrDistance.visibility = View.GONE
                        weightOrDistanceMetrics.visibility = View.GONE
                        space.visibility = View.GONE
                    }

                    repsOrDurationMetrics.text = getString(R.string.set_item_time)
                    weightOrDistanceMetrics.text = distanceUnit

                    // A resting non-weight set offers Start, which begins the timed part; any
                    // other status offers Done. Weight sets always offer Done.
                    if (set.status == SetPlayerStatus.RESTING) {
                        startSetButton.visibility = View.VISIBLE
                        doneSetButton.visibility = View.GONE
                    } else {
                        startSetButton.visibility = View.GONE
                        doneSetButton.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // The visible page is not the active exercise; currentPage indexes exercises directly,
            // so pages must stay in exercise order.
            setController.visibility = View.GONE
            if (workoutPlayer.exercises[currentPage].sets.any { it.status == SetPlayerStatus.WAITING }) {
                workoutControlButton.text = getString(R.string.workout_player_play_this_exercise)
                controlMode = ControlMode.PLAY
                workoutControlButton.visibility = View.VISIBLE
                // The play icon is tinted with the primary colour on a light grey button, which
                // marks it apart from the Finish style.
                val drawable = VectorDrawableCompat.create(resources, R.drawable.ic_play_arrow_black_24dp, null)!!
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
                workoutControlButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                workoutControlButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                workoutControlButton.supportBackgroundTintList = ContextCompat.getColorStateList(this, R.color.colorLightGrey)
                workoutControlButton.invalidate()
            } else workoutControlButton.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home arrow goes through the same leave dialog as the back key; every item is
        // reported as handled.
        if (item!!.itemId == android.R.id.home) onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Only the positive button sets leaving and then finishes through the superclass; cancel
        // keeps the workout running.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.workout_player_leave_workout))
            .setPositiveButton(android.R.string.yes) { _, _ ->
                leaving = true
                super.onBackPressed()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Order of teardown: stop the foreground notification, clear the player data and pending
        // sets, reset preferences, then dispose the repository.
        if (leaving) {
            val intent = Intent(this, WorkoutPlayerNotificationService::class.java)
            intent.action = WorkoutPlayerNotificationService.getStopForegroundAction()
            startService(intent)
            viewModel.repository.playerData.value = null
            viewModel.repository.pendingSets.clear()
            AppPreferences.reset()
            viewModel.repository.dispose()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful add-exercise result is handled; intent is assumed non-null when the
        // result is RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val exerciseToAdd = Gson().fromJson(intent!!.getStringExtra(EXTRA_EXERCISE), Exercise::class.java)
            // The id comes from the data store's queryAddExercise before the exercise is handed to
            // the repository to save.
            exerciseToAdd.id = viewModel.dataStore.queryAddExercise()
            viewModel.repository.saveExercise(exerciseToAdd)
        }
    }

    /** The workout is being left: onDestroy ends it. */
    fun setLeaving() {
        leaving = true
    }
}
