/*
 * Tests AddEditExerciseActivity, opened with extras keyed by its companion constants. The cases
 * are: editing and then deleting a stored exercise, the checks save makes before writing, the
 * player mode that hands the exercise back instead of storing it, a pick from the exercises
 * catalog, and the pro gate on photos. Before each test the view model factory is reset and
 * routine 1, Monday, is inserted. Rows are written with raw SQL, and reads for checks go through
 * the repository off the main thread.
 */
package com.gartanex.gartanex.ui.exercise

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.gartanex.gartanex.data.db.entities.Exercise
import com.google.gson.Gson
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.dialog.ProDialog
import com.gartanex.gartanex.ui.exercise.exercise_catalog.ExercisesCatalogActivity
import com.gartanex.gartanex.ui.newViewModelFactory
import com.gartanex.gartanex.ui.offMain
import com.gartanex.gartanex.ui.sql
import com.gartanex.gartanex.ui.waitUntil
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

@RunWith(RobolectricTestRunner::class)
class AddEditExerciseActivityTest {
    /**
     * This is a getter, so it follows the application of the test that is running.
     */
    private val repository get() = GartaNexApp.instance.repository

    @Before
    fun routine() {
        // Clears the factory's static instance, so view models are built for this test's
        // application.
        newViewModelFactory()
        sql("INSERT INTO routines (id, name, position) VALUES (1, 'Monday', 0)")
    }

    /** The editor as the home screen opens it. */
    private fun open(exerciseId: Long = -1) = Robolectric.buildActivity(AddEditExerciseActivity::class.java,
        Intent().putExtra(AddEditExerciseActivity.routineIdExtraKey, 1L)
            .putExtra(AddEditExerciseActivity.exerciseIdExtraKey, exerciseId)).setup().get()

    @Test
    fun editsAnExerciseThenDeletesItAndClosesTheGap() {
        // The values follow the table's column order. Judging by the last check, the fourth value
        // is the position: 0 for Press and 1 for Row.
        sql("INSERT INTO exercises VALUES (5, 1, 'Press', 0, 'Chest', 0, 0, '', -1, -1)")
        sql("INSERT INTO sets (exerciseId, position, weight, count, reps, distance, duration) VALUES (5, 0, 40, 3, 10, -1, -1)")
        sql("INSERT INTO exercises VALUES (6, 1, 'Row', 1, 'Back', 0, 0, '', -1, -1)")
        var editor = open(5)
        val name = editor.findViewById<EditText>(R.id.exerciseNameText)
        // The stored exercise must finish loading before it is edited, so the new name is not
        // mixed with the load.
        waitUntil { name.text.toString() == "Press" }
        name.setText("Incline press")
        shadowOf(editor).clickMenuItem(R.id.save)
        waitUntil { editor.isFinishing }
        val saved = offMain { repository.loadExercises() }.first()
        assertEquals("Incline press", saved.name)
        // The set inserted above stays as it was: 3 sets of 10.
        assertEquals(listOf(3 to 10), saved.sets.map { it.count to it.reps })

        editor = open(5)
        waitUntil { editor.findViewById<EditText>(R.id.exerciseNameText).text.isNotEmpty() }
        // Delete asks for confirmation, and the dialog's positive button confirms it.
        editor.findViewById<View>(R.id.deleteExerciseButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { editor.isFinishing }
        // Only Row remains, and its position moves from 1 to 0, so positions close up after a
        // delete.
        assertEquals(listOf("Row" to 0L), offMain { repository.loadExercises() }.map { it.name to it.position })
    }

    @Test
    fun refusesABlankNameMissingSetValuesAndZeroRestThenSavesTheRestTime() {
        val editor = open()
        // Saving an empty form flags the name field first.
        shadowOf(editor).clickMenuItem(R.id.save)
        assertNotNull(editor.findViewById<EditText>(R.id.exerciseNameText).error)

        editor.findViewById<EditText>(R.id.exerciseNameText).setText("Curl")
        editor.findViewById<EditText>(R.id.muscleText).setText("Biceps")
        shadowOf(editor).clickMenuItem(R.id.save)
        // With a name and muscle given, save moves on and flags the empty count in the first set
        // row.
        val row = editor.findViewById<RecyclerView>(R.id.setsRecycler).findViewHolderForAdapterPosition(0)!!.itemView
        assertNotNull(row.findViewById<EditText>(R.id.setCount).error)

        row.findViewById<EditText>(R.id.setCount).setText("3")
        row.findViewById<EditText>(R.id.setReps).setText("12")
        // After restContainer is clicked with no time chosen, save still refuses: the editor stays
        // open and nothing is written.
        editor.findViewById<View>(R.id.restContainer).performClick()
        shadowOf(editor).clickMenuItem(R.id.save)
        assertFalse(editor.isFinishing)
        assertTrue(offMain { repository.loadExercises() }.isEmpty())

        editor.findViewById<View>(R.id.restTimerContainer).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Minutes 1 and seconds 30 show as 01:30 and are saved as 90 seconds.
        dialog.findViewById<EditText>(R.id.minutes)!!.setText("1")
        dialog.findViewById<EditText>(R.id.seconds)!!.setText("30")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { editor.findViewById<TextView>(R.id.restTime).text.toString() == "01:30" }
        shadowOf(editor).clickMenuItem(R.id.save)
        waitUntil { editor.isFinishing }
        assertEquals(90, offMain { repository.loadExercises() }.single().restTime)
    }

    @Test
    fun fromThePlayerItReturnsTheExerciseInsteadOfSaving() {
        // Only fromPlayerExtraKey is given, with no routine or exercise id.
        val editor = Robolectric.buildActivity(AddEditExerciseActivity::class.java,
            Intent().putExtra(AddEditExerciseActivity.fromPlayerExtraKey, true)).setup().get()
        // Delete is hidden, because there is no stored exercise to remove.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.deleteExerciseButton).visibility)
        editor.findViewById<EditText>(R.id.exerciseNameText).setText("Plank")
        editor.findViewById<EditText>(R.id.muscleText).setText("Abs")
        editor.findViewById<RecyclerView>(R.id.setsRecycler).findViewHolderForAdapterPosition(0)!!.itemView.let {
            it.findViewById<EditText>(R.id.setCount).setText("1")
            it.findViewById<EditText>(R.id.setReps).setText("1")
        }
        shadowOf(editor).clickMenuItem(R.id.save)
        // Save finishes at once, with no wait, because nothing goes to the database.
        assertTrue(editor.isFinishing)
        // The result carries the exercise as Gson JSON in the EXTRA_EXERICSE extra.
        val json = shadowOf(editor).resultIntent.getStringExtra("EXTRA_EXERICSE")
        assertEquals("Plank", Gson().fromJson(json, Exercise::class.java).name)
        assertTrue(offMain { repository.loadExercises() }.isEmpty())
    }

    @Test
    fun aCatalogPickFillsTheEditor() {
        val editor = open()
        shadowOf(editor).clickMenuItem(R.id.exercisesCatalog)
        // The catalog is started for a result, and its intent is used to build a real catalog
        // activity here.
        val started = shadowOf(editor).nextStartedActivityForResult
        val catalog = Robolectric.buildActivity(ExercisesCatalogActivity::class.java, started.intent).setup().get()
        val list = catalog.findViewById<RecyclerView>(R.id.catalogRecycler)
        // The catalog lists five exercises before any search.
        waitUntil { list.adapter!!.itemCount == 5 }
        (catalog.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView)
            .setQuery("bench", false)
        // The search for "bench" narrows the list to one entry. The test also waits until that
        // entry has a row it can tap.
        waitUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the entry finishes the catalog at once, with its result set.
        assertTrue(catalog.isFinishing)

        // Hands the catalog's result code and intent to the editor as the answer to the request it
        // started.
        shadowOf(editor).receiveResult(started.intent, shadowOf(catalog).resultCode, shadowOf(catalog).resultIntent)
        waitUntil { editor.findViewById<EditText>(R.id.exerciseNameText).text.toString() == "Barbell Bench Press" }
        assertEquals("Chest", editor.findViewById<EditText>(R.id.muscleText).text.toString())
        val notes = editor.findViewById<EditText>(R.id.notesText).text.toString()
        // The notes hold numbered steps. The assertion message shows the actual notes if the check
        // fails.
        assertTrue(notes, notes.startsWith("1. Lie on the bench") && "\n3. Press the bar" in notes)
    }

    @Test
    fun photosArePro() {
        val editor = open()
        val photos = editor.findViewById<RecyclerView>(R.id.photosRecycler)
        waitUntil { photos.findViewHolderForAdapterPosition(0) != null }
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { editor.supportFragmentManager.findFragmentByTag(ProDialog.TAG) != null }
        // Without pro, the tap shows the pro dialog and starts no activity.
        assertEquals(null, shadowOf(editor).nextStartedActivity)

        repository.proUser.value = true
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // With pro, the same tap starts a chooser for where the photo comes from.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).nextStartedActivity.action)
    }
}
