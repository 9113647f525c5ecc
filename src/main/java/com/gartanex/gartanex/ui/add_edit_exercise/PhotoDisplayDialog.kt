/*
 * Shows one photo at full size, loaded by Glide from a path.
 */
package com.gartanex.gartanex.ui.add_edit_exercise

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.gartanex.gartanex.R

/** A photo at full size; when removable, its remove button goes to the listener. */
class PhotoDisplayDialog : DialogFragment() {
    private var listener: Listener? = null

    /**
     * Path, id and whether the photo is removable come from the arguments that newInstance writes.
     * requireArguments throws if the dialog was built any other way.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        Glide.with(this).load(args.getString(ARG_PATH)).into(image)
        val builder = AlertDialog.Builder(requireContext()).setView(image)
        if (args.getBoolean(ARG_REMOVABLE)) {
            // Only a removable photo gets this button, and it reports the photo's id from the
            // arguments. Cancel just closes the dialog.
            builder.setPositiveButton(R.string.remove_photo) { _, _ -> listener?.onPhotoRemoved(args.getLong(ARG_ID)) }
        }
        return builder.setNegativeButton(android.R.string.cancel, null).create()
    }

    interface Listener {
        fun onPhotoRemoved(id: Long)
    }

    companion object {
        private const val ARG_PATH = "ARG_PATH"
        private const val ARG_ID = "ARG_ID"
        private const val ARG_REMOVABLE = "ARG_REMOVABLE"

        /**
         * Path, id and the removable flag go into the argument bundle, while the listener is kept
         * as a field on the instance.
         */
        fun newInstance(path: String, id: Long, listener: Listener, removable: Boolean) = PhotoDisplayDialog().apply {
            this.listener = listener
            arguments = Bundle().apply {
                putString(ARG_PATH, path)
                putLong(ARG_ID, id)
                putBoolean(ARG_REMOVABLE, removable)
            }
        }
    }
}
