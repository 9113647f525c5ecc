/*
 * Shows one catalog exercise as an alert, parsed from the JSON in the fragment arguments: its name
 * is the title, and the message joins the details, the description and numbered steps. The host
 * activity must implement the nested Listener, because the choose button casts activity to it.
 */
package shared.app.core.ui.catalog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.CatalogExercise
import com.google.gson.Gson

/** A catalog entry in full (from its JSON in ARG_CATALOG_EXERCISE); choosing it goes to the screen's [Listener]. */
class CatalogExerciseDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val exercise = Gson().fromJson(requireArguments().getString("ARG_CATALOG_EXERCISE"), CatalogExercise::class.java)
        val details = listOf(exercise.muscle, exercise.equipment).filter { it.isNotBlank() }.joinToString(" · ")
        var step = 0
        // step counts up inside the lambda, so the instructions Lie and Press become "1. Lie" and
        // "2. Press" on separate lines.
        val steps = exercise.instructions.joinToString("\n") { "${++step}. $it" }
        return AlertDialog.Builder(requireContext())
            .setTitle(exercise.name)
            .setMessage(listOf(details, exercise.description, steps).filter { it.isNotBlank() }.joinToString("\n\n"))
            .setPositiveButton(R.string.catalog_choose) { _, _ -> (activity as Listener).onCatalogExerciseSelected(exercise) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    interface Listener {
        fun onCatalogExerciseSelected(exerciseCatalog: CatalogExercise)
    }
}
