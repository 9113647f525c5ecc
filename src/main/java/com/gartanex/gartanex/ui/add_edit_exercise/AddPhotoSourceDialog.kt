/*
 * Offers a two-way choice of photo source in a list dialog and hands the picked source to a
 * listener.
 */
package com.gartanex.gartanex.ui.add_edit_exercise

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.gartanex.gartanex.R

/** Where a new photo comes from. */
enum class AddPhotoSource { GALLERY, CATALOG }

/** Asks where to take a new photo from. */
class AddPhotoSourceDialog : DialogFragment() {
    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.add_photo)
            .setItems(R.array.add_photo_sources) { _, which -> listener?.onAddPhotoSourceSelected(AddPhotoSource.values()[which]) }
            .create()

    interface Listener {
        fun onAddPhotoSourceSelected(addPhotoSource: AddPhotoSource)
    }
}
