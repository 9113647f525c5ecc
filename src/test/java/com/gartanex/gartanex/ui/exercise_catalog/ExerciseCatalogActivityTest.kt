/*
 * Tests ExerciseCatalogActivity: narrowing by muscle, searching by name, opening the exercise
 * editor from a pick, and returning a photo URL in photo-pick mode. open builds the activity for
 * routine 1 with the mode flag and waits until catalog entries are shown. choose finds an entry by
 * name in the adapter's list, scrolls to it, taps it and confirms the dialog that follows.
 */
package com.gartanex.gartanex.ui.exercise_catalog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.ui.add_edit_exercise.AddEditExerciseActivity
import com.gartanex.gartanex.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExerciseCatalogActivityTest {

    private fun open(photoMode: Boolean = false): ExerciseCatalogActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ExerciseCatalogActivity::class.java)
            .putExtra("EXTRA_ROUTINE_ID", 1L).putExtra("EXTRA_PICK_PHOTO_MODE", photoMode)
        val activity = Robolectric.buildActivity(ExerciseCatalogActivity::class.java, intent).setup().get()
        // The catalog loads asynchronously, so each test starts only once entries are shown.
        waitUntil { catalogNames(activity).isNotEmpty() }
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.exercisesCatalogRecycler)

    /**
     * The adapter's current list can hold other item types, and only CatalogExercise names are
     * returned.
     */
    private fun catalogNames(activity: Activity) =
        (list(activity).adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList
            .filterIsInstance<CatalogExercise>().map { it.name }

    /** Taps the catalog entry and chooses it in its dialog. */
    private fun choose(activity: Activity, name: String) {
        // The index is taken in the whole current list, as adapter positions are, not among
        // catalog entries only.
        val position = (list(activity).adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList
            .indexOfFirst { it is CatalogExercise && it.name == name }
        // The row is scrolled into view first, because a row off screen has no view holder to tap.
        list(activity).scrollToPosition(position)
        waitUntil { list(activity).findViewHolderForAdapterPosition(position) != null }
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A check that holds at once still idles the main looper for 20 ms, letting the confirmed
        // choice take effect.
        waitUntil { true }
    }

    @Test
    fun aMuscleFilterNarrowsTheCatalogAndTheSearchFindsByName() {
        val activity = open()
        assertEquals(5, catalogNames(activity).size)

        waitUntil { activity.findViewById<Spinner>(R.id.catalogMuscleFilter) != null }
        val muscles = activity.resources.getStringArray(R.array.muscles_filter)
        // The filter is picked by the label's index in muscles_filter, so it follows the array's
        // order. Index 0 is the unfiltered choice, since resetting to 0 below brings back all five
        // entries.
        activity.findViewById<Spinner>(R.id.catalogMuscleFilter).setSelection(muscles.indexOf("Chest"))
        waitUntil { catalogNames(activity).size < 5 }
        assertEquals(listOf("Barbell Bench Press"), catalogNames(activity))

        activity.findViewById<Spinner>(R.id.catalogMuscleFilter).setSelection(0)
        waitUntil { catalogNames(activity).size == 5 }
        val search = activity.findViewById<EditText>(R.id.catalogSearch)
        search.setText("squat")
        // The search is triggered through the keyboard's search action once the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { catalogNames(activity).size == 1 }
        assertEquals(listOf("Barbell Squat"), catalogNames(activity))
    }

    @Test
    fun aCatalogPickOpensTheEditorWithItsNameAndSteps() {
        val activity = open()
        choose(activity, "Plank")

        // In normal mode a pick starts AddEditExerciseActivity for a result.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AddEditExerciseActivity::class.java.name, started.component!!.className)
        val editor = Robolectric.buildActivity(AddEditExerciseActivity::class.java, started).setup().get()
        // Lets the editor's main-looper work run before its fields are read.
        waitUntil { true }
        assertEquals("Plank", editor.findViewById<EditText>(R.id.exerciseNameText).text.toString())
        // The editor's notes are filled with the exercise's numbered steps.
        assertTrue(editor.findViewById<EditText>(R.id.notesText).text.startsWith("1. "))
    }

    @Test
    fun inPhotoPickModeAPickReturnsItsPhotoUrl() {
        val activity = open(photoMode = true)
        choose(activity, "Barbell Squat")

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned URL must contain %2F2.gif for Barbell Squat, and the activity ends with
        // RESULT_OK.
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("EXTRA_CATALOG_PHOTO_URL")!!.contains("%2F2.gif"))
        assertTrue(activity.isFinishing)
    }
}
