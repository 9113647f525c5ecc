/*
 * Shows a yes/cancel question built from a message argument.
 */
package com.gartanex.gartanex.ui.common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Asks to confirm [ARG_MESSAGE]; yes runs the listener. */
class ConfirmationDialog : DialogFragment() {
    /**
     * The callback is set on the instance and isn't stored in the arguments.
     */
    private var onConfirmed: (() -> Unit)? = null

    /**
     * Returns the dialog itself, so it chains onto newInstance, as in
     * newInstance(msg).setOnConfirmationDialogListener { ... }.
     */
    fun setOnConfirmationDialogListener(listener: () -> Unit): ConfirmationDialog {
        onConfirmed = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.yes) { _, _ -> onConfirmed?.invoke() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(message: String) = ConfirmationDialog().apply {
            arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
        }
    }
}
