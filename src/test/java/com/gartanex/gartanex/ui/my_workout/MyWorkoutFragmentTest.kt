/*
 * Builds a plan through the home screen and the exercise editor, then checks what the home list
 * shows. Adding a day creates one routine. The exercise button starts AddEditExerciseActivity with
 * that routine's id. The test fills in a name, a muscle and two sets in the editor and saves. It
 * then rebuilds the home view and checks its texts against the repository's data.
 */
package com.gartanex.gartanex.ui.my_workout

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.exercise.AddEditExerciseActivity
import com.gartanex.gartanex.ui.host
import com.gartanex.gartanex.ui.newViewModelFactory
import com.gartanex.gartanex.ui.offMain
import com.gartanex.gartanex.ui.texts
import com.gartanex.gartanex.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyWorkoutFragmentTest {

    @Test
    fun aNewPlanGetsADayAndAnExerciseWithTwoSetsShowsUnderIt() {
        newViewModelFactory()
        val home = MyWorkoutFragment()
        val activity = host(home)
        // On an empty plan the first day added is named "Day 1".
        home.requireView().findViewById<android.view.View>(R.id.addDayButton).performClick()
        waitUntil { "Day 1" in texts(home.requireView()) }

        home.requireView().findViewById<android.view.View>(R.id.addExerciseButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AddEditExerciseActivity::class.java.name, intent.component!!.className)
        // The plan has exactly one routine, and the editor intent has to carry that routine's id.
        val dayId = offMain { GartaNexApp.instance.database.routineDao.getAll().single().id }
        assertEquals(dayId, intent.getLongExtra(AddEditExerciseActivity.routineIdExtraKey, -1))

        val editor = Robolectric.buildActivity(AddEditExerciseActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.exerciseNameText).setText("Bench press")
        editor.findViewById<EditText>(R.id.muscleText).setText("Chest")
        editor.findViewById<android.view.View>(R.id.addSetView).performClick()
        val sets = editor.findViewById<RecyclerView>(R.id.setsRecycler)
        // After one add, the editor is expected to show a row at position 1, meaning two set rows.
        waitUntil { sets.findViewHolderForAdapterPosition(1) != null }
        for (position in 0..1) {
            val row = sets.findViewHolderForAdapterPosition(position)!!.itemView
            row.findViewById<EditText>(R.id.setCount).setText("3")
            // Position 0 gets 10 reps and position 1 gets 8, both with a count of 3.
            row.findViewById<EditText>(R.id.setReps).setText("${10 - position * 2}")
        }
        shadowOf(editor).clickMenuItem(R.id.save)
        // Saving finishes the editor once the write has completed.
        waitUntil { editor.isFinishing }

        // Detaching and then attaching destroys and rebuilds the fragment's view, so the list is
        // shown afresh with the saved exercise.
        activity.supportFragmentManager.beginTransaction().detach(home).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(home).commitNow()
        waitUntil { "Bench press" in texts(home.requireView()) }
        val shown = texts(home.requireView())
        assertTrue(shown.toString(), shown.indexOf("Day 1") < shown.indexOf("Bench press"))
        // The sets are joined in order, and a set with no weight is shown with "-" after the @.
        assertTrue(shown.toString(), "3 × 10 @ -, 3 × 8 @ -" in shown)
        assertTrue("Chest" in shown)
        // The repository holds one exercise with both sets.
        assertEquals(2, GartaNexApp.instance.repository.exercisesData.value!!.single().sets.size)
    }
}
