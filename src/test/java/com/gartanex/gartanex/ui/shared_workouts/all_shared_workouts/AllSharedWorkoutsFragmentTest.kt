/*
 * Drives the shared-workouts list fragment under Robolectric against the app's own repositories.
 * Each test signs in, publishes workouts through the shared helpers or stores a local plan, hosts
 * the fragment in a bare activity with open, and then polls with waitFor until the adapter's items
 * or the views reach the expected state. The menu, sheet and dialog helpers all read the
 * fragment's view, so open must run before them. One test skips the fragment, swaps the
 * main-thread executors of lifecycle and RxAndroid, and restores both in finally.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.FirebaseExercise
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.newViewModelFactory
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.publish
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.signIn
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.texts
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.waitFor
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.adapter.SharedWorkoutsAdapter
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllSharedWorkoutsFragmentTest {

    /** Hosts the drawer's fragment as MainActivity does, until MainActivity builds. */
    class HostActivity : AppCompatActivity() {
        /**
         * The theme is set before super.onCreate so that AppCompat's window and toolbar setup, and
         * the views the fragment inflates later, use the app theme.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh fragment;
     * requireView in the helpers throws until open has attached it.
     */
    private val fragment = AllSharedWorkoutsFragment()

    @Before
    fun setUp() = newViewModelFactory()

    /**
     * setup drives the activity through create, start and resume; commitNow then attaches the
     * fragment synchronously, so its view exists when open returns.
     */
    private fun open() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun list() = fragment.requireView().findViewById<RecyclerView>(R.id.sharedWorkoutsList)

    /**
     * Reads the adapter's items rather than the drawn rows, so a loaded page counts even where it
     * is off screen.
     */
    private fun names() = (list().adapter as SharedWorkoutsAdapter).items.map { it.workoutName }

    private fun menu(id: Int) = fragment.requireView().findViewById<Toolbar>(R.id.sharedWorkoutsToolbar).menu
        .performIdentifierAction(id, 0)

    /** The user's plan holds one routine: with one exercise, or none. */
    private fun plan(withExercise: Boolean) = Thread {
        GartaNexApp.instance.repository.addRoutines(listOf(FirebaseRoutine(name = "Day 1",
            exercises = if (withExercise) mutableListOf(FirebaseExercise(name = "Press", muscle = "Chest")) else mutableListOf())))
    }.apply { start(); join() }

    /**
     * Tapping share shows the bottom sheet as a child fragment. The wait is on its view, which can
     * lag behind the fragment itself. The helper only taps the button, so callers wait for the
     * outcome.
     */
    private fun share(name: String) {
        menu(R.id.share)
        waitFor { fragment.childFragmentManager.findFragmentByTag(ShareWorkoutBottomSheet.dialogTag)?.view != null }
        val sheet = fragment.childFragmentManager.findFragmentByTag(ShareWorkoutBottomSheet.dialogTag)!!.requireView()
        sheet.findViewById<EditText>(R.id.shareWorkoutName).setText(name)
        sheet.findViewById<Button>(R.id.shareWorkoutButton).performClick()
    }

    @Test
    fun browsesPagesAndFilters() {
        signIn()
        // 25 workouts in all, so the first page of 20 cannot hold them and scrolling must load the
        // other 5.
        repeat(24) { publish("Beginner $it") }
        publish("Hard one", WorkoutFilter.ADVANCED)
        open()
        waitFor { names().size == 20 }
        assertEquals("Hard one", names()[0])

        // Scrolling far past the end reaches the last row, which makes the list ask for the next
        // page: 20 + 5 = 25.
        list().scrollBy(0, 100_000)
        waitFor { names().size == 25 }

        menu(R.id.filter)
        waitFor { fragment.childFragmentManager.findFragmentByTag(FilterDialog.filterTag) != null }
        val dialog = (fragment.childFragmentManager.findFragmentByTag(FilterDialog.filterTag) as FilterDialog).dialog as AlertDialog
        // Unchecking beginner and confirming leaves only the advanced workout.
        dialog.findViewById<CheckBox>(R.id.filterBeginner)!!.isChecked = false
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { names() == listOf("Hard one") }

        // A workout shared later does not bring back the unfiltered list.
        publish("Beginner late")
        // waitFor cannot wait for nothing to happen, so the counter makes it run 20 rounds, each
        // idling the looper over 50 ms of its clock, before the list is checked as unchanged.
        var rounds = 0
        waitFor { ++rounds > 20 }
        assertEquals(listOf("Hard one"), names())
    }

    @Test
    fun sharedPlanAppearsInTheList() {
        plan(withExercise = true)
        signIn()
        open()
        waitFor { fragment.requireView().findViewById<View>(R.id.sharedWorkoutsEmpty).isShown }

        share("Chest day")
        waitFor { names() == listOf("Chest day") }
        val shared = GartaNexApp.instance.firebaseRepository.downloadWorkout(
            (list().adapter as SharedWorkoutsAdapter).items[0].id).blockingGet()
        assertEquals(listOf("Press"), shared.routines.single().exercises.map { it.name })
    }

    @Test
    fun aSharedPlanIsListedOnceWhenTheObservedListHoldsItFirst() {
        // Every thread counts as the main one, so the observed list takes the new workout before the share's result
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Disk work and main-thread posts run inline on the caller's thread, so LiveData
            // updates land at once.
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        // Trampoline runs main-thread observers on the emitting thread, so nothing waits for a
        // looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        try {
            plan(withExercise = true)
            signIn()
            val viewModel = SharedWorkoutsViewModel(GartaNexApp.instance)
            viewModel.loadWorkouts(false)
            waitFor { viewModel.workouts.value != null }
            viewModel.shareWorkout(SharedWorkout(workoutName = "Chest day")).blockingGet()
            assertEquals(listOf("Chest day"), viewModel.workouts.value!!.map { it.workoutName })
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
            RxAndroidPlugins.reset()
        }
    }

    @Test
    fun planWithAnEmptyRoutineIsNotShared() {
        plan(withExercise = false)
        signIn()
        open()
        share("Nothing")
        val message = fragment.getString(R.string.shared_workouts_error_empty_workout)
        val sheet = fragment.childFragmentManager.findFragmentByTag(ShareWorkoutBottomSheet.dialogTag) as ShareWorkoutBottomSheet
        // The bottom sheet is a dialog with its own window, so its texts are read from that
        // window's decor view.
        waitFor { message in texts(sheet.dialog!!.window!!.decorView) }
        assertTrue(GartaNexApp.instance.firebaseRepository.queryWorkouts("", 0, 20, WorkoutFilter()).blockingGet().isEmpty())
    }
}
