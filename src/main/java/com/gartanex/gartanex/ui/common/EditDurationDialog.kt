/*
 * Wraps TimeDialog so callers get the chosen duration back through a small listener interface.
 */
package com.gartanex.gartanex.ui.common

import androidx.fragment.app.FragmentManager
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R

/** Edits a set's duration in seconds with the duration picker, [TimeDialog]. */
class EditDurationDialog private constructor(private val dialog: TimeDialog) {

    fun setEditDurationDialogListener(listener: EditDurationDialogListener) {
        // Forwards each time the picker reports to updateDuration, as seconds per the class
        // comment.
        dialog.setOnTimeDialogListener { listener.updateDuration(it) }
    }

    fun show(manager: FragmentManager, tag: String) = dialog.show(manager, tag)

    interface EditDurationDialogListener {
        fun updateDuration(duration: Int)
    }

    companion object {
        /**
         * The picker's title comes from the application context, so this works without a fragment
         * or activity.
         */
        fun newInstance(duration: Int) =
            EditDurationDialog(TimeDialog.newInstance(GartaNexApp.appContext().getString(R.string.set_duration), duration))
    }
}
