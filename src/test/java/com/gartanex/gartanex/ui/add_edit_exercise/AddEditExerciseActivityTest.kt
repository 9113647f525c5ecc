/*
 * Drives AddEditExerciseActivity for routine 1 to save a lunge. The tests then check it in the
 * local repository and in a signed-in pro user's online plan, and check the pro gate on adding
 * photos. Routine rows are inserted with raw SQL before the editor opens, and database reads for
 * checks run off the main thread.
 */
package com.gartanex.gartanex.ui.add_edit_exercise

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.TestAccounts
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.ui.dialog.ProDialog
import com.gartanex.gartanex.ui.offMain
import com.gartanex.gartanex.ui.sql
import com.gartanex.gartanex.ui.waitUntil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddEditExerciseActivityTest {
    /**
     * This is a getter, so each use reads the application of the test that is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<GartaNexApp>()

    private fun open() = Robolectric.buildActivity(AddEditExerciseActivity::class.java,
        Intent(app, AddEditExerciseActivity::class.java).putExtra("EXTRA_ROUTINE_ID", 1L)).setup().get()

    /**
     * Returns the row's item view, waiting first until the RecyclerView has bound that position if
     * it has not yet.
     */
    private fun RecyclerView.row(position: Int) =
        findViewHolderForAdapterPosition(position).also { if (it == null) waitUntil { findViewHolderForAdapterPosition(position) != null } }
            .let { findViewHolderForAdapterPosition(position)!!.itemView }

    /** Day A gets a lunge of 3 × 10 through the editor. */
    private fun saveLunge(): AddEditExerciseActivity {
        // The editor is opened with EXTRA_ROUTINE_ID 1, so a routine with that id must already
        // exist.
        sql("INSERT INTO routines (id, name, position) VALUES (?, ?, ?)", 1L, "Day A", 0L)
        val editor = open()
        editor.findViewById<EditText>(R.id.exerciseNameText).setText("Lunge")
        editor.findViewById<EditText>(R.id.muscleText).setText("Glutes")
        // The editor shows a set row at position 0 before any input, and the test fills it in.
        val set = editor.findViewById<RecyclerView>(R.id.setsRecycler).row(0)
        set.findViewById<EditText>(R.id.setCount).setText("3")
        set.findViewById<EditText>(R.id.setReps).setText("10")
        shadowOf(editor).clickMenuItem(R.id.save)
        // Saving finishes the activity, and waiting for that orders the checks after the save.
        waitUntil { editor.isFinishing }
        return editor
    }

    @Test
    fun aNewExerciseIsSavedToItsRoutine() {
        val editor = saveLunge()

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = offMain { app.repository.loadExercises() }.single()
        // A routineId of 1 shows the exercise is tied to the routine named in the intent.
        assertEquals(listOf("Lunge", "Glutes", 1L), listOf(saved.name, saved.muscle, saved.routineId))
        assertEquals(listOf(3, 10), saved.sets.single().let { listOf(it.count, it.reps) })
    }

    @Test
    fun aSavedExerciseReachesTheOnlinePlanOfAProUserSignedInWithGoogle() {
        app.repository.proUser.value = true // test-only: a user who bought pro
        FirebaseAuth.getInstance().signInWithCredential(
            GoogleAuthProvider.getCredential(TestAccounts.idToken("g-7", "Lu", "lu@mail.example"), null))
        saveLunge()
        // The section may not have been uploaded yet. The nullable cast turns a missing entry into
        // null, so waitUntil can poll until it arrives.
        val online = { app.firebaseRepository.downloadData().blockingGet()?.get("currentWorkout") as List<*>? }
        waitUntil { online() != null }
        val routine = online()!!.single() as FirebaseRoutine
        // The online plan holds Day A with only the lunge in it.
        assertEquals(listOf("Day A", "Lunge"), listOf(routine.name, routine.exercises.single().name))
    }

    @Test
    fun onlyProUsersChooseWhereAPhotoComesFrom() {
        val editor = open()
        // Slot 0 of the photos list is the add-photo entry.
        val addPhoto = { editor.findViewById<RecyclerView>(R.id.photosRecycler).row(0).performClick() }
        addPhoto()
        // Without pro, adding a photo opens the pro dialog. After proUser is set, the same click
        // opens the photo source dialog instead.
        waitUntil { editor.supportFragmentManager.findFragmentByTag("ProDialogTag") is ProDialog }

        app.repository.proUser.value = true
        addPhoto()
        waitUntil { editor.supportFragmentManager.findFragmentByTag("AddPhotoSourceDialog") != null }
    }
}
