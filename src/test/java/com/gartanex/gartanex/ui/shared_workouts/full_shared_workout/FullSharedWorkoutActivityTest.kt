/*
 * Checks the screen that shows one shared workout, which it reads as Gson JSON from its launch
 * intent, and the download dialog that writes the workout's routines into the local plan. Most
 * tests publish a workout whose one routine is "Day 1", open the screen, wait for the routine
 * tabs, then pick an option in the dialog and confirm. The screen finishes once the plan is
 * written, and the tests wait for that before reading the plan off the main thread. addRoutines
 * appends, saveAndUse needs proUser and also fills routineQueries, and onlyUse replaces the plan
 * and uploads it under "currentWorkout".
 */
package com.gartanex.gartanex.ui.shared_workouts.full_shared_workout

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.newViewModelFactory
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.planRoutines
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.publish
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.signIn
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.texts
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.waitFor
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.AllSharedWorkoutsFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FullSharedWorkoutActivityTest {

    @Before
    fun setUp() = newViewModelFactory()

    /**
     * Gson serialises the whole workout into the extra, and setup runs the activity through
     * create, start and resume before returning it.
     */
    private fun open(workout: SharedWorkout) = Robolectric.buildActivity(FullSharedWorkoutActivity::class.java,
        Intent().putExtra(FullSharedWorkoutActivity.sharedWorkoutExtraKey, Gson().toJson(workout))).setup().get()

    /** Opens the download dialog, chooses [option] and confirms; the screen closes once the plan is written. */
    private fun download(activity: FullSharedWorkoutActivity, option: Int): AlertDialog {
        // Taps the toolbar item through the shadow and takes the dialog that opens. The caller
        // then taps the positive button or inspects the radio buttons.
        shadowOf(activity).clickMenuItem(R.id.download)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(option)!!.performClick()
        return dialog
    }

    @Test
    fun showsTheWorkoutAndAddsItsRoutinesToThePlan() {
        // The plan starts with "Day A" so the result shows that the downloaded routine was
        // appended after it, not put in its place.
        Thread { GartaNexApp.instance.repository.addRoutines(listOf(FirebaseRoutine(name = "Day A"))) }.apply { start(); join() }
        signIn()
        val activity = open(publish("Chest day"))
        waitFor { activity.findViewById<TabLayout>(R.id.routinesTabs).isShown }
        assertEquals(1, activity.findViewById<TabLayout>(R.id.routinesTabs).tabCount)
        // signIn's default id "ann" gives the name "User ann", which the screen shows after "by".
        assertTrue("by User ann" in texts(activity.window.decorView))

        download(activity, R.id.addRoutines).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertEquals(listOf("Day A", "Day 1"), planRoutines())
        // The screen returns a result whose changed flag is set.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(AllSharedWorkoutsFragment.changedExtraKey, false))
    }

    @Test
    fun saveAndUseIsForProUsers() {
        signIn()
        val activity = open(publish("Chest day"))
        waitFor { activity.findViewById<TabLayout>(R.id.routinesTabs).isShown }
        val saveAndUse = download(activity, R.id.saveAndUse).findViewById<RadioButton>(R.id.saveAndUse)!!
        // proUser starts false here, so the option stays disabled and says so in its label.
        assertFalse(saveAndUse.isEnabled)
        assertEquals("Save and use (Pro only)", saveAndUse.text.toString())

        // The dialog is opened again after the change, and now the option can be chosen.
        GartaNexApp.instance.repository.proUser.value = true
        download(activity, R.id.saveAndUse).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertEquals(listOf("Day 1"), planRoutines())
        var saved = emptyList<String>()
        // This is read off the main thread like planRoutines, and the saved list holds the same
        // routine as the plan.
        Thread { saved = GartaNexApp.instance.database.routineQueries.getAll().map { it.name } }.apply { start(); join() }
        assertEquals(listOf("Day 1"), saved)
    }

    @Test
    fun onlyUseReplacesThePlanAndSyncsItForProUsers() {
        Thread { GartaNexApp.instance.repository.addRoutines(listOf(FirebaseRoutine(name = "Day A"))) }.apply { start(); join() }
        signIn()
        GartaNexApp.instance.repository.proUser.value = true
        val activity = open(publish("Chest day"))
        waitFor { activity.findViewById<TabLayout>(R.id.routinesTabs).isShown }

        download(activity, R.id.onlyUse).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        // The upload finishes apart from the screen, so this waits again until the online data
        // holds the key.
        waitFor { GartaNexApp.instance.firebaseRepository.downloadData().blockingGet()?.containsKey("currentWorkout") == true }
        val online = GartaNexApp.instance.firebaseRepository.downloadData().blockingGet()!!["currentWorkout"] as List<*>
        assertEquals(listOf("Day 1"), online.map { (it as FirebaseRoutine).name })
        assertEquals(listOf("Day 1"), planRoutines())
    }

    @Test
    fun deletedWorkoutShowsAsDeleted() {
        // No one signs in and nothing named "gone" is published, so loading finds no workout.
        val activity = open(SharedWorkout(id = "gone", workoutName = "Gone"))
        waitFor { activity.findViewById<View>(R.id.workoutWasDeleted).isShown }
        assertFalse(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.download).isVisible)
    }
}
