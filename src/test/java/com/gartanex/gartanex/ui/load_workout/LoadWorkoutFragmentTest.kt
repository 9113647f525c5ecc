/*
 * Tests the save-and-load flow of a workout plan through LoadWorkoutFragment. It seeds a two-day
 * plan with raw SQL, then saves it under a name and checks the copies in the *_savings tables.
 * Next it replaces the live plan and loads the saved one back. The stubbed listener only records
 * the request, so the test swaps in MyWorkoutFragment itself to check what was restored. Finally
 * it deletes the saved plan and checks that its rows are gone.
 */
package com.gartanex.gartanex.ui.load_workout

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.host
import com.gartanex.gartanex.ui.newViewModelFactory
import com.gartanex.gartanex.ui.my_workout.MyWorkoutFragment
import com.gartanex.gartanex.ui.offMain
import com.gartanex.gartanex.ui.sql
import com.gartanex.gartanex.ui.texts
import com.gartanex.gartanex.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadWorkoutFragmentTest {
    private val db get() = GartaNexApp.instance.database

    /**
     * Runs the count through offMain and returns the integer from the first column of the first
     * row.
     */
    private fun count(table: String) = offMain {
        db.query("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun savesLoadsBackAndDeletesAPlan() {
        newViewModelFactory()
        sql("INSERT INTO routines (id, name, position) VALUES (1, 'Push day', 0), (2, 'Pull day', 1)")
        // The set row below links to this exercise through exerciseId 7.
        sql("INSERT INTO exercises VALUES (7, 2, 'Row', 0, 'Back', 0, 0, '', 60, -1)")
        sql("INSERT INTO sets (exerciseId, position, weight, count, reps, distance, duration) VALUES (7, 0, 50, 3, 8, -1, -1)")
        sql("INSERT INTO routines_reminders VALUES (2, 1080, 3)")
        val fragment = LoadWorkoutFragment()
        val activity = host(fragment)
        var homeShown = false
        fragment.listener = object : LoadWorkoutFragment.LoadWorkoutListener {
            override fun showMyWorkoutFragment() {
                homeShown = true
            }
        }
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.workoutNameText).setText("Split")
        view.findViewById<View>(R.id.saveWorkoutButton).performClick()
        val list = view.findViewById<RecyclerView>(R.id.workoutsRecycler)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertTrue("Split" in texts(list))
        // Two routines, one exercise, one set and one reminder were seeded, so saving copies
        // exactly that many rows into each savings table.
        assertEquals(listOf(2, 1, 1, 1), listOf("routines_savings", "exercises_savings", "sets_savings",
            "routines_reminders_savings").map { count(it) })

        // The plan changes, then the saved one comes back in its place
        sql("DELETE FROM routines")
        sql("INSERT INTO routines (id, name, position) VALUES (3, 'Legs', 0)")
        // Deleting the routines and adding 'Legs' makes the live plan differ from the saved one,
        // so a successful load has to show a visible change.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.loadWorkoutButton).performClick()
        waitUntil { homeShown }
        val home = MyWorkoutFragment()
        // The listener only flips homeShown, so the test swaps the home fragment into the same
        // container itself; fragment.id is that container's id.
        activity.supportFragmentManager.beginTransaction().replace(fragment.id, home).commitNow()
        waitUntil { "Row" in texts(home.requireView()) }
        val shown = texts(home.requireView())
        // The seeded set, with count 3, reps 8 and weight 50, is shown as "3 × 8 @ 50.0".
        assertTrue(shown.toString(), shown.containsAll(listOf("Push day", "Pull day", "3 × 8 @ 50.0")))
        assertFalse("Legs" in shown)
        // Loading restores the saved reminder, leaving one row in the live reminders table.
        assertEquals(1, count("routines_reminders"))

        // The same fragment instance is put back, so its view and list are created again.
        activity.supportFragmentManager.beginTransaction().replace(home.id, fragment).commitNow()
        val saved = fragment.requireView().findViewById<RecyclerView>(R.id.workoutsRecycler)
        waitUntil { saved.findViewHolderForAdapterPosition(0) != null }
        saved.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteWorkoutButton).performClick()
        waitUntil { saved.adapter!!.itemCount == 0 }
        // Deleting the only saved plan empties the savings tables and leaves no row in workouts.
        assertEquals(listOf(0, 0, 0), listOf("workouts", "routines_savings", "sets_savings").map { count(it) })
    }
}
