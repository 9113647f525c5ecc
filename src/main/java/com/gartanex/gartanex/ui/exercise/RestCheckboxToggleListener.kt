/*
 * Flips the activity's rest checkbox on every click, whichever view received the click.
 */
package com.gartanex.gartanex.ui.exercise

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.gartanex.gartanex.ResourceIds

class RestCheckboxToggleListener(val activity: AddEditExerciseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.findViewById<AppCompatCheckBox>(ResourceIds.ViewIds.restCheckbox).let {
            it.isChecked = !it.isChecked
        }
    }
}
