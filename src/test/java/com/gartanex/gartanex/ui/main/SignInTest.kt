/*
 * Tests Google sign-in from the navigation header of MainActivity. The helper signInWith taps the
 * header, takes the activity started for a result, and sends back a result built by TestAccounts.
 * The tests then check the header, the opening of the profile, and, for a pro account, that online
 * data fills the local plan and history. A refused token must leave the header signed out and show
 * a snackbar. Each test starts with a fresh view model factory and the intro marked as done, so
 * MainActivity opens directly.
 */
package com.gartanex.gartanex.ui.main

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.TestAccounts
import com.gartanex.gartanex.data.model.Firebase.FirebaseExercise
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.FirebaseWorkoutPlayer
import com.gartanex.gartanex.data.model.Firebase.SyncState
import com.gartanex.gartanex.ui.profile.ProfileActivity
import com.gartanex.gartanex.util.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val app: GartaNexApp get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestAccounts.freshViewModelFactory()
        AppPreferences.markIntroDone()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the io threads work, until [done] (at most 5 s). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
    }

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs the full lifecycle up to resume, and idle() then runs whatever that work
        // posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The header's tap opens Google's sign-in; it hands back [result]. */
    private fun MainActivity.signInWith(resultCode: Int, result: android.content.Intent) {
        // While signed out, a tap on the header starts the sign-in activity for a result.
        navigationView.getHeaderView(0).performClick()
        idle()
        val signIn = shadowOf(this).nextStartedActivityForResult
        // Delivers the result as if the sign-in screen had returned it, tied to the same request
        // intent.
        shadowOf(this).receiveResult(signIn.intent, resultCode, result)
        idle()
    }

    private fun MainActivity.header(id: Int) = navigationView.getHeaderView(0).findViewById<TextView>(id).text.toString()

    @Test
    fun signingInShowsTheUserAndOpensTheProfile() {
        val main = launch()
        assertEquals(app.getString(R.string.main_activity_header_sign_in), main.header(R.id.userEmail))
        main.signInWith(Activity.RESULT_OK, TestAccounts.signInResult("g-1", "Ann Lee", "ann@mail.example"))
        // The sign-in screen itself may still stand first in the started list: look past it
        var profileOpened = false
        idleUntil {
            // Drains all recorded intents until the queue is empty, on each poll, and notes
            // whether any of them started the profile.
            generateSequence { shadowOf(main).nextStartedActivity }
                .forEach { if (it.component?.className == ProfileActivity::class.java.name) profileOpened = true }
            profileOpened
        }
        assertTrue(profileOpened)
        assertEquals("Ann Lee", main.header(R.id.userName))
        assertEquals("ann@mail.example", main.header(R.id.userEmail))
    }

    @Test
    fun proUserSigningInGetsTheOnlineDataIntoTheLocalPlanAndHistory() {
        // An account that already holds pro and synced data online
        val auth = FirebaseAuth.getInstance()
        // Signs in directly through Firebase only to obtain the account's uid and write its online
        // data before the app starts.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(TestAccounts.idToken("g-2", "Bo Kim", "bo@mail.example"), null))
        val uid = auth.currentUser!!.uid
        val squat = FirebaseExercise(id = 7, routineId = 3, name = "Squat", position = 0, muscle = "Legs")
        // The pro flag, the current plan, one history entry and a last sync date are written under
        // the uid in one update.
        FirebaseDatabase.getInstance().reference.child("v1/users/$uid").updateChildren(mapOf("pro" to true, "data" to mapOf(
            "currentWorkout" to listOf(FirebaseRoutine(3, "Leg day", 0, mutableListOf(squat))),
            "workoutsHistory" to listOf(FirebaseWorkoutPlayer(1_600_000_000_000, 1800, 1, "Leg day", listOf(squat))),
            "lastSyncDate" to 1_600_000_100_000L)))
        // Signing out here makes the app start signed out, so the data can only arrive through the
        // UI sign-in below.
        auth.signOut()
        app.repository.proUser.value = true // test-only: a user who bought pro

        val main = launch()
        main.signInWith(Activity.RESULT_OK, TestAccounts.signInResult("g-2", "Bo Kim", "bo@mail.example"))
        idleUntil { app.repository.exercisesData.value?.firstOrNull()?.name == "Squat" }
        // The same Google account is expected to map back to the uid that the online data was
        // written under.
        assertEquals(uid, auth.currentUser!!.uid)
        assertEquals(SyncState.Synced, app.repository.syncState.value)
        // The online plan replaces the local one, so exactly one exercise is expected.
        assertEquals("Squat", app.repository.exercisesData.value!!.single().name) // the home screen's plan
        val db = app.database.openHelper.readableDatabase
        // The joined row shows that the exercise was stored under the routine that came from the
        // online plan.
        db.query("SELECT r.name, e.name FROM routines r JOIN exercises e ON e.routineId = r.id").use {
            it.moveToFirst()
            assertEquals("Leg day" to "Squat", it.getString(0) to it.getString(1))
        }
        // The history entry's routine name comes from the online workoutsHistory.
        db.query("SELECT routineName FROM workouts_players_history").use { it.moveToFirst(); assertEquals("Leg day", it.getString(0)) }
    }

    @Test
    fun failedSignInShowsTheConnectionError() {
        val main = launch()
        // a token that names no account: the Firebase sign-in refuses it
        main.signInWith(Activity.RESULT_OK, TestAccounts.signInResult("g-3", "Cy", "cy@mail.example", token = "broken"))
        // The snackbar text view exists only once a snackbar is shown, so its presence marks the
        // end of the failed attempt.
        idleUntil { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        val snackbar = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertNotNull(snackbar)
        assertEquals(app.getString(R.string.shared_workouts_connection_error), snackbar.text)
        // After the failure, the header still shows the sign-in prompt.
        assertEquals(app.getString(R.string.main_activity_header_sign_in), main.header(R.id.userEmail))
    }
}
