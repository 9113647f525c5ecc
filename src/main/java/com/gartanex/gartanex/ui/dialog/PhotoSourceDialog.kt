package com.gartanex.gartanex.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.gartanex.gartanex.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The upgrade dialog: tells a user without pro what pro adds. */
class PhotoSourceDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.pro_upgrade_title)
            .setMessage(R.string.pro_upgrade_message)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        const val TAG = "PhotoSourceDialog"
    }
}
