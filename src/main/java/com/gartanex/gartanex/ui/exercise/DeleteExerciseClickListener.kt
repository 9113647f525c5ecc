/*
 * Shows a yes/cancel dialog before deleting; yes gets a DeleteConfirmListener holding this
 * listener, which is how it reaches the activity, while cancel only closes the dialog.
 */
package com.gartanex.gartanex.ui.exercise

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.gartanex.gartanex.R

class DeleteExerciseClickListener(val activity: AddEditExerciseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(activity.getString(R.string.add_edit_exercise_delete_exercise_confirm))
        builder.setPositiveButton(android.R.string.yes, DeleteConfirmListener(this))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }
}
