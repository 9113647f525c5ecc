package com.gartanex.gartanex.ui.exercise

import android.view.View

class PhotoClickListener(val activity: AddEditExerciseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Only forwards the click; the activity opens the pro dialog.
        activity.openProDialog()
    }
}
