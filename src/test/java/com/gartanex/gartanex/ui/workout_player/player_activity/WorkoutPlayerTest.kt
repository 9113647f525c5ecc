/*
 * Plays a routine through the player screens under Robolectric, from the sort screen to the
 * history tables. Each test starts from rows written by raw SQL into the app database, opens the
 * sort screen with a routine id, and follows the intent it starts into the player. The
 * notification service is built by hand from the intents the app sends. The main looper runs only
 * when told, so each click is followed by an idle, timers move only under idleFor, and idleUntil
 * polls while background work finishes. Results are read back with SQL counts and queries.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.workout_player.player_service.WorkoutPlayerNotificationService
import com.gartanex.gartanex.ui.workout_player_sort.WorkoutPlayerSortActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The player as the home screen starts it: sort screen, Play, the sets, Finish, the history. */
@RunWith(RobolectricTestRunner::class)
class WorkoutPlayerTest {

    /**
     * The Application Robolectric created for this test; the getter reads it again on each use.
     */
    private val app: GartaNexApp get() = ApplicationProvider.getApplicationContext()
    /**
     * The raw database under the app's open helper, so tests write and read rows without the app's
     * queries and can add triggers.
     */
    private val sql get() = app.database.openHelper.writableDatabase

    /** Routine 1: Bench (reps, 2 sets, 30 s rest between them), then Plank (timed, 1 set of 20 s). */
    @Before
    fun routine() {
        // AndroidViewModelFactory keeps the first test's Application in a static field: drop it
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // The fixed ids are used later: routine 1 by openSort, set 100 by the save test, and
        // exercise 10 by the failed-load test.
        sql.execSQL("INSERT INTO routines (id, name, position) VALUES (1, 'Push', 0)")
        sql.execSQL("INSERT INTO exercises (id, routineId, name, position, muscle, type, color, notes, rest, linkId) " +
            "VALUES (10, 1, 'Bench', 0, 'Chest', 0, 0, '', 30, -1), (11, 1, 'Plank', 1, 'Core', 1, 0, '', -1, -1)")
        sql.execSQL("INSERT INTO sets (id, exerciseId, position, weight, count, reps, distance, duration) " +
            "VALUES (100, 10, 0, 40, 1, 10, -1, -1), (101, 10, 1, 40, 1, 10, -1, -1), (110, 11, 0, -1, 1, -1, -1, 20)")
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms between checks, so it waits
     * about 4 s in all before it fails. idle runs only work already due, so timers do not advance
     * here.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Idling after the click runs what the click posted, so the next assertion sees its effect.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * table is spliced into the SQL, so callers pass only the fixed table names.
     */
    private fun count(table: String) = sql.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    /**
     * Robolectric only records started activities, so the sort screen is built from an intent made
     * here with the routine id.
     */
    private fun openSort(routineId: Long) = Robolectric.buildActivity(WorkoutPlayerSortActivity::class.java,
        Intent(app, WorkoutPlayerSortActivity::class.java).putExtra("EXTRA_ROUTINE_ID", routineId)).setup().get()

    /** Opens the sort screen by the home screen's intent, sets 90 s rest between exercises, plays. */
    private fun startPlayer(): ActivityController<WorkoutPlayerActivity> {
        val sort = openSort(1)
        val list = sort.findViewById<RecyclerView>(R.id.exercisesRecycler)
        // Both exercises of routine 1 must load before the rest row is used.
        idleUntil { list.adapter!!.itemCount == 2 }
        click(sort.findViewById<View>(R.id.restContainer))
        val rest = ShadowDialog.getLatestDialog() as AlertDialog
        // 1 min 30 s is 90 s, shown as 01:30 and read back from the player data in the first test.
        rest.findViewById<EditText>(R.id.minutes)!!.setText("1")
        rest.findViewById<EditText>(R.id.seconds)!!.setText("30")
        click(rest.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("01:30", sort.findViewById<TextView>(R.id.restTime).text)
        click(sort.findViewById<View>(R.id.playWorkout))
        // This is the intent the sort screen sent to start the player; the sort screen finishes
        // itself as it sends it.
        val next = shadowOf(sort).nextStartedActivity
        assertTrue(sort.isFinishing)
        return Robolectric.buildActivity(WorkoutPlayerActivity::class.java, next).setup()
    }

    private fun WorkoutPlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun playsTheSortedRoutineIntoTheHistory() {
        val player = startPlayer().get()
        assertEquals(90, app.playerRepository.playerData.value!!.restBetweenExercises)
        assertEquals("10", player.text(R.id.setRepsOrDuration))
        assertEquals("Bench", player.text(R.id.exerciseName))

        // Edit the reps of the first set, then Done: the second set rests 30 s, counting down
        click(player.findViewById<View>(R.id.setRepsOrDuration))
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.findViewById<EditText>(R.id.editText)!!.setText("12")
        click(edit.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("12", player.text(R.id.setRepsOrDuration))
        click(player.findViewById<View>(R.id.doneSetButton))
        // Bench has 30 s of rest, so Done on its first set starts the countdown at 00:30; 10 s of
        // looper clock brings it to 00:20.
        assertEquals("00:30", player.text(R.id.timerText))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("00:20", player.text(R.id.timerText))

        // Skip the second set: Plank follows after the 90 s rest between exercises; Start, then Done
        click(player.findViewById<View>(R.id.skipSetButton))
        // Index 1 is Plank, the second exercise by position.
        assertEquals(1, player.playerPagerAdapter.workoutPlayer!!.exerciseIndex)
        assertEquals("01:30", player.text(R.id.timerText))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.startSetButton).visibility)
        click(player.findViewById<View>(R.id.startSetButton))
        // Plank's set lasts 20 s, so 5 s after Start the timer reads 00:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("00:15", player.text(R.id.timerText))
        click(player.findViewById<View>(R.id.doneSetButton))

        // Finish: one history workout with the two exercises and the two sets done
        assertEquals(app.getString(R.string.workout_player_finish), player.text(R.id.workoutControlButton))
        click(player.findViewById<View>(R.id.workoutControlButton))
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.summarySets) != null }
        assertEquals(1, count("workouts_players_history"))
        assertEquals(2, count("exercises_players_history"))
        // Ordered by exerciseId, Bench (10) gives its edited 12 and Plank (11) its -1; the skipped
        // second Bench set has no row.
        assertEquals(listOf(12, -1), sql.query("SELECT reps FROM sets_players_history ORDER BY exerciseId").use {
            generateSequence { if (it.moveToNext()) it.getInt(0) else null }.toList()
        })
        val summary = ShadowDialog.getLatestDialog() as AlertDialog
        // The summary fills its counts after it is shown, so the test waits for the set count.
        idleUntil { summary.findViewById<TextView>(R.id.summarySets)!!.text == "2" }
        assertEquals("Push", summary.findViewById<TextView>(R.id.summaryRoutine)!!.text)
        click(summary.getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(player.isFinishing)
        // After confirming, the player closes and reloadPending is set on the app.
        assertTrue(app.reloadPending)
    }

    @Test
    fun theNotificationShowsTheSetAndItsDoneButtonCompletesIt() {
        val player = startPlayer().get()
        // The player asked to start the notification service. Robolectric only records that, so
        // the service is built from the recorded intent and given start id 1.
        val start = shadowOf(app).nextStartedService
        assertEquals(WorkoutPlayerNotificationService::class.java.name, start.component!!.className)
        Robolectric.buildService(WorkoutPlayerNotificationService::class.java, start).create().startCommand(0, 1)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        idleUntil { shadowOf(manager).allNotifications.isNotEmpty() }
        // Inflating the notification's RemoteViews gives real views to read and click.
        val views = shadowOf(manager).allNotifications.single().contentView.apply(app, null)
        assertEquals("Bench", views.findViewById<TextView>(R.id.notification_exercise_name).text)

        click(views.findViewById<View>(R.id.notification_done_set))
        // The notification's Done completes Bench's first set: the set index becomes 1, and the
        // player shows Bench's 30 s rest.
        assertEquals(1, app.playerRepository.playerData.value!!.setIndex)
        assertEquals("00:30", player.text(R.id.timerText))
    }

    @Test
    fun finishingWithTheNotificationRunningStopsIt() {
        val controller = startPlayer()
        val player = controller.get()
        val service = Robolectric.buildService(WorkoutPlayerNotificationService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        // Three skips pass all three sets, two of Bench and one of Plank, so the control button
        // finishes the workout.
        repeat(3) { click(player.findViewById<View>(R.id.skipSetButton)) }
        click(player.findViewById<View>(R.id.workoutControlButton))
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.summarySets) != null }
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        // After the player is closed and destroyed, the next recorded intent is delivered to the
        // service with start id 2, and the service stops itself.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    /** Plays the first set with 12 reps instead of the plan's, skips the rest, finishes and saves to the plan. */
    private fun playTwelveRepsAndSaveThemToThePlan(player: WorkoutPlayerActivity) {
        click(player.findViewById<View>(R.id.setRepsOrDuration))
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.findViewById<EditText>(R.id.editText)!!.setText("12")
        click(edit.getButton(AlertDialog.BUTTON_POSITIVE))
        // Editing the value to 12 does not complete the set; all three sets are then skipped, so
        // no set is done.
        repeat(3) { click(player.findViewById<View>(R.id.skipSetButton)) }
        click(player.findViewById<View>(R.id.workoutControlButton))
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.summarySets) != null }
        val summary = ShadowDialog.getLatestDialog() as AlertDialog
        // Checking save-to-plan before confirming makes the summary write the played values back
        // into the plan.
        click(summary.findViewById<View>(R.id.saveToPlan)!!)
        click(summary.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun savesThePlayedValuesIntoThePlanWhenAsked() {
        val player = startPlayer().get()
        playTwelveRepsAndSaveThemToThePlan(player)
        idleUntil { player.isFinishing }
        // Set 100, Bench's first in the plan, now holds the edited 12; sets_players_history stays
        // empty.
        assertEquals(12, sql.query("SELECT reps FROM sets WHERE id = 100").use { it.moveToFirst(); it.getInt(0) })
        assertEquals(0, count("sets_players_history"))
    }

    @Test
    fun aFailedSaveToThePlanIsShownAndKeepsThePlayerOpen() {
        val player = startPlayer().get()
        // The trigger aborts every UPDATE on sets with an error, so writing the played values into
        // the plan fails.
        sql.execSQL("CREATE TRIGGER failing BEFORE UPDATE ON sets BEGIN SELECT RAISE(ABORT, 'disk full'); END")
        playTwelveRepsAndSaveThemToThePlan(player)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.workout_player_save_error), ShadowToast.getTextOfLatestToast())
        // The failure shows the save error as a toast, and the player stays open.
        assertFalse(player.isFinishing)
    }

    @Test
    fun proUsersMayAddExercisesOthersSeeTheAdAndBackAsksBeforeLeaving() {
        val controller = startPlayer()
        val player = controller.get()
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.adView).visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.addExercise).visibility)
        app.repository.proUser.value = true
        // Setting proUser on the repository updates the open player at once: the ad hides and
        // adding exercises appears.
        assertEquals(View.GONE, player.findViewById<View>(R.id.adView).visibility)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.addExercise).visibility)

        player.onBackPressed()
        // Back asks first; confirming finishes the player.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(player.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(app).nextStartedService // the start sent on create
        // The intent after the start one asks the service to stop its foreground, and the player
        // data is cleared.
        assertEquals(WorkoutPlayerNotificationService.getStopForegroundAction(), shadowOf(app).nextStartedService.action)
        assertNull(app.playerRepository.playerData.value)
    }

    @Test
    fun aRoutineWithNoSetsIsNotPlayed() {
        // Routine 2 has one exercise and no rows in sets, so the list shows one item but there is
        // nothing to play.
        sql.execSQL("INSERT INTO routines (id, name, position) VALUES (2, 'Empty', 1)")
        sql.execSQL("INSERT INTO exercises (id, routineId, name, position, muscle, type, color, notes, rest, linkId) " +
            "VALUES (12, 2, 'Row', 0, 'Back', 0, 0, '', -1, -1)")
        val sort = openSort(2)
        idleUntil { sort.findViewById<RecyclerView>(R.id.exercisesRecycler).adapter!!.itemCount == 1 }
        click(sort.findViewById<View>(R.id.playWorkout))
        idleUntil { sort.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(app.getString(R.string.workout_player_nothing_to_play),
            sort.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
        // No intent was sent, so the player never opened.
        assertNull(shadowOf(sort).nextStartedActivity)
    }

    @Test
    fun aFailedLoadIsShownAndPlayThenRefuses() {
        sql.execSQL("UPDATE exercises SET type = 9 WHERE id = 10") // a row that cannot be read
        val sort = openSort(1)
        // Loading routine 1 fails on the changed row, and a snackbar shows the load error.
        idleUntil { sort.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(app.getString(R.string.workout_player_sort_load_error),
            sort.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        click(sort.findViewById<View>(R.id.playWorkout))
        // After the failed load, Play starts no activity.
        assertNull(shadowOf(sort).nextStartedActivity)
    }
}
