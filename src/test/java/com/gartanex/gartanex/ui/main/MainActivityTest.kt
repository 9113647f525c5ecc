/*
 * Drives MainActivity from the launcher intent under Robolectric. It covers the first-run intro,
 * drawer navigation and back handling, and the toolbar's drawer button. It also covers the pro
 * gate on locked menu items, the contact email, settings and the update dialog. Each test starts
 * with a fresh view model factory from @Before. The helpers launch, select and idleUntil run the
 * main looper by hand, because background work posts its results back to it. Preferences such as
 * markIntroDone and the pro flag are set before launch, since the activity reads them while it
 * starts.
 */
package com.gartanex.gartanex.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.TestAccounts
import com.gartanex.gartanex.ui.dialog.ProDialog
import com.gartanex.gartanex.ui.history.HistoryFragment
import com.gartanex.gartanex.ui.intro.MyWorkoutIntroActivity
import com.gartanex.gartanex.ui.load_workout.LoadWorkoutFragment
import com.gartanex.gartanex.ui.my_workout.MyWorkoutFragment
import com.gartanex.gartanex.ui.settings.SettingsActivity
import com.gartanex.gartanex.util.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app: GartaNexApp get() = ApplicationProvider.getApplicationContext()

    @Before
    fun freshViewModelFactory() = TestAccounts.freshViewModelFactory()

    /**
     * Runs every task queued on the main looper; Robolectric does not run them on its own here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the io threads work, until [done] (at most 5 s). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // The loop stops on success or after 5 s without failing, so the assertions that follow
        // report any timeout.
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
    }

    /** The app's start: the launcher intent, as the home screen sends it (a screen that finishes at once goes no further). */
    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        // On first run the activity finishes during create, so the later lifecycle steps run only
        // for an activity that stays open.
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        idle()
        return controller.get()
    }

    private fun MainActivity.select(id: Int) {
        // Goes through the same selection path as a tap on the drawer item, and then runs the
        // resulting fragment transaction.
        navigationView.menu.performIdentifierAction(id, 0)
        idle()
    }

    /** The drawer slides as frames are drawn. */
    private fun MainActivity.drawFrames() {
        val frame = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        // Twenty steps of 50 ms give one second of looper time, and each step draws the window so
        // the drawer's slide can advance and settle.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); window.decorView.draw(frame) }
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.mainContainer)

    /**
     * Collects buttons in a depth-first walk of the view tree; views of any other kind add
     * nothing.
     */
    private fun buttonsOf(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { buttonsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun firstRunShowsTheIntroAndLaterStartsTheMainScreen() {
        // With the intro not done, the main activity finishes at once and starts the intro
        // instead.
        val first = launch()
        assertTrue(first.isFinishing)
        val introIntent = shadowOf(first).nextStartedActivity
        assertEquals(MyWorkoutIntroActivity::class.java.name, introIntent.component!!.className)

        val intro = Robolectric.buildActivity(MyWorkoutIntroActivity::class.java, introIntent).setup().get()
        idle()
        // The intro has exactly one button on screen at each step; four taps move through its
        // pages and then close it.
        repeat(4) { buttonsOf(intro.window.decorView).single().performClick(); idle() }
        assertTrue(intro.isFinishing)
        assertTrue(AppPreferences.isIntroDone())
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)

        val main = launch()
        assertFalse(main.isFinishing)
        assertTrue(main.shown() is MyWorkoutFragment)
        val header = main.navigationView.getHeaderView(0)
        // No one is signed in, so the header shows the sign-in prompt.
        assertEquals(app.getString(R.string.main_activity_header_sign_in), header.findViewById<TextView>(R.id.userEmail).text)
    }

    @Test
    fun drawerSwapsScreensAndBackReturnsHomeThenLeaves() {
        AppPreferences.markIntroDone()
        val main = launch()
        main.select(R.id.history)
        assertTrue(main.shown() is HistoryFragment)
        assertTrue(main.navigationView.menu.findItem(R.id.history).isChecked)

        main.drawerLayout.openDrawer(GravityCompat.START, false)
        // With the drawer open, the first back press only closes it and leaves the history screen
        // in place.
        main.onBackPressed()
        main.drawFrames()
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertTrue(main.shown() is HistoryFragment)
        // From any other screen, back returns to the home screen and marks its menu item as
        // checked.
        main.onBackPressed()
        assertTrue(main.shown() is MyWorkoutFragment)
        assertTrue(main.navigationView.menu.findItem(R.id.main).isChecked)
        // Waits until the home screen's view model has finished refreshing before the last back
        // press, which should then finish the activity.
        idleUntil { !(main.shown() as MyWorkoutFragment).viewModel.refreshing }
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theToolbarShowsTheTitleAndItsDrawerButtonOpensTheDrawer() {
        AppPreferences.markIntroDone()
        val main = launch()
        assertEquals(app.getString(R.string.app_name), main.toolbar.title)
        // The drawer toggle carries no id, so it is found as the only toolbar child with the
        // drawer-open content description.
        val drawerButton = (0 until main.toolbar.childCount).map { main.toolbar.getChildAt(it) }
            .single { it.contentDescription == app.getString(R.string.main_activity_drawer_open) }
        drawerButton.performClick()
        main.drawFrames()
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun userWithoutProGetsTheUpgradeDialogFromLockedItems() {
        AppPreferences.markIntroDone()
        val main = launch()
        assertEquals(View.VISIBLE, main.proUpgrade.visibility)
        // The locked item's action view stays visible for a user without pro.
        assertEquals(View.VISIBLE, main.navigationView.menu.findItem(R.id.save_load_workout).actionView.visibility)

        main.select(R.id.save_load_workout)
        // Choosing a locked item opens ProDialog instead of switching the screen.
        val dialog = main.supportFragmentManager.findFragmentByTag(ProDialog.TAG) as ProDialog
        assertTrue(main.shown() is MyWorkoutFragment)
        // The locked item is not checked, so the drawer still points at the home screen.
        assertFalse(main.navigationView.menu.findItem(R.id.save_load_workout).isChecked)
        // The billing client cannot reach the store here: the dialog says so and offers no purchase
        assertEquals(app.getString(R.string.pro_dialog_error), dialog.dialog!!.findViewById<TextView>(R.id.proStatus).text)
        assertEquals(View.GONE, dialog.dialog!!.findViewById<Button>(R.id.proBuy).visibility)

        dialog.dismiss()
        // Any other locked item, statistics here, also brings up the dialog.
        main.select(R.id.statistics)
        assertNotNull(main.supportFragmentManager.findFragmentByTag(ProDialog.TAG))
    }

    @Test
    fun paidUserGetsTheProScreens() {
        AppPreferences.markIntroDone()
        app.repository.proUser.value = true // test-only: a user who bought pro
        val main = launch()
        assertEquals(View.GONE, main.proUpgrade.visibility)
        main.select(R.id.save_load_workout)
        // With proUser true, the same item opens LoadWorkoutFragment directly and no dialog is
        // added.
        assertTrue(main.shown() is LoadWorkoutFragment)
        assertTrue(main.supportFragmentManager.findFragmentByTag(ProDialog.TAG) == null)
    }

    @Test
    fun contactSendsAnEmailAboutTheApp() {
        AppPreferences.markIntroDone()
        val main = launch()
        main.select(R.id.contact)
        val chooser = shadowOf(main).nextStartedActivity
        // The email intent is wrapped in a chooser; the data "mailto:" has no address, and the
        // subject is the app name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertEquals(app.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun settingsKeepAChangeAndBumpTheVersion() {
        AppPreferences.markIntroDone()
        val main = launch()
        main.select(R.id.settings)
        val settingsIntent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settingsIntent.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, settingsIntent).setup().get()
        idle()
        val list = (settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat).listView
        // The preference list only has child views after a measure and layout pass, so the test
        // runs one on a 1080×1920 area.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val keepScreenOn = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.title)?.text == app.getString(R.string.settings_keep_screen_on) }
        keepScreenOn.performClick()
        assertTrue(AppPreferences.keepScreenOn())
        // One changed setting leaves the repository version at 1.
        assertEquals(1, app.repository.version.value)
    }

    @Test
    fun updateDialogShowsWhenTheProCheckSaysSo() {
        AppPreferences.markIntroDone()
        AppPreferences.setProUser(true) // test-only: a user who bought pro
        val auth = FirebaseAuth.getInstance()
        auth.signInWithCredential(GoogleAuthProvider.getCredential(TestAccounts.idToken("g-5", "Ed", "ed@mail.example"), null))
        // The account is signed in and marked pro online as well as locally, so the pro check that
        // runs at launch can find it.
        FirebaseDatabase.getInstance().reference.child("v1/users/${auth.currentUser!!.uid}").updateChildren(mapOf("pro" to true))
        val main = launch()
        // The dialog appears only after background work completes, so the test waits for any
        // dialog and then checks its title.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.main_activity_update_dialog_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertFalse(main.isFinishing)
    }
}
