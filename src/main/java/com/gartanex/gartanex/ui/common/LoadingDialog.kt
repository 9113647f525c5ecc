/*
 * A dialog fragment that shows a title above a loading layout with its message line hidden. The
 * title travels in the fragment arguments, so the fragment must be built through newInstance.
 * onCreate reads the title before onCreateDialog builds the dialog.
 */
package com.gartanex.gartanex.ui.common

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gartanex.gartanex.R

class LoadingDialog: DialogFragment() {
    companion object {
        const val TAG = "LoadingDialog"

        const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(title: String): LoadingDialog {
            val fragment = LoadingDialog()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "Are you sure?" when the key is missing, but the !! throws if no arguments
        // were set at all.
        title = arguments!!.getString(ARG_TITLE, "Are you sure?")
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent, which is what the InflateParams suppression covers; the view
        // gets its container once the builder places it in the dialog.
        val contentView =
            activity!!.layoutInflater.inflate(
                R.layout.dialog_loading_with_message,
                null,
                false
            )

        val messageText = contentView.findViewById<AppCompatTextView>(R.id.message)
        messageText.visibility = View.GONE

        return MaterialAlertDialogBuilder(activity!!).apply {
            setTitle(title)
            setView(contentView)
        }.create()
    }
}
