/*
 * Tests the profile screen for a signed-in user who owns one shared workout. The account and its
 * shared workout are written through Firebase first. A header tap in MainActivity then opens
 * ProfileActivity. The test deletes the workout through the row's confirm dialog and checks the
 * empty state and the remote data. Last, it logs out and checks the profile closing, the header
 * reset and the anonymous user.
 */
package com.gartanex.gartanex.ui.profile

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.TestAccounts
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.ui.main.MainActivity
import com.gartanex.gartanex.util.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_profile.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    private val app: GartaNexApp get() = ApplicationProvider.getApplicationContext()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Unlike the other files' loops, the do-while runs the looper at least once even when
        // done() is already true, and it too stops after 5 s without failing.
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } while (!done() && System.currentTimeMillis() < end)
    }

    /**
     * Presses the positive button of the newest dialog and runs what the press posts.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun profileListsTheUsersSharedWorkoutDeletesItAndLogsOut() {
        TestAccounts.freshViewModelFactory()
        AppPreferences.markIntroDone()
        val auth = FirebaseAuth.getInstance()
        auth.signInWithCredential(GoogleAuthProvider.getCredential(TestAccounts.idToken("g-4", "Di Park", "di@mail.example"), null))
        // The shared workout's ownerId is the signed-in uid, so it is listed as the user's own.
        FirebaseDatabase.getInstance().reference.child("v1/all_shared_workouts").updateChildren(
            mapOf("w1" to SharedWorkout(id = "w1", ownerId = auth.currentUser!!.uid, workoutName = "Push pull")))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // While signed in, the header tap starts ProfileActivity, built below from the recorded
        // intent.
        main.navigationView.getHeaderView(0).performClick()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Di Park", profile.userName.text)
        idleUntil { profile.sharedWorkoutsRecycler.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, profile.sharedWorkoutsRecycler.visibility)

        // the row's delete, confirmed
        val list = profile.sharedWorkoutsRecycler.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // The rows only exist after the measure and layout pass done on the line above.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.sharedWorkoutDelete).performClick()
        confirm()
        idleUntil { profile.sharedWorkoutsRecycler.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, profile.emptyView.visibility)
        // The remote list must no longer hold any shared workout after the delete.
        assertNull(app.firebaseRepository.fetchSharedWorkouts().blockingGet()?.firstOrNull())

        // Logout is invoked through onOptionsItemSelected with a fake menu item, and it also waits
        // on a dialog.
        profile.onOptionsItemSelected(RoboMenuItem(R.id.logout))
        confirm()
        assertTrue(profile.isFinishing)
        // MainActivity notices the logout asynchronously, so the test polls until its header shows
        // the sign-in prompt again.
        idleUntil { main.navigationView.getHeaderView(0).findViewById<TextView>(R.id.userEmail).text == app.getString(R.string.main_activity_header_sign_in) }
        // After logout, the current user is expected to be an anonymous one rather than none.
        assertTrue(auth.currentUser!!.isAnonymous)
    }
}
