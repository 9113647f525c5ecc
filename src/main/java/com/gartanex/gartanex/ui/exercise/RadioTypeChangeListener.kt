/*
 * Maps the checked radio button to an exercise type on the view model: the non-weight button
 * selects NONWEIGHTS, the weight button WEIGHTS, and any other id changes nothing.
 */
package com.gartanex.gartanex.ui.exercise

import android.widget.RadioGroup
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.ExerciseType

class RadioTypeChangeListener(val activity: AddEditExerciseActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.nonWeightTypeRadio -> activity.viewModel.setExerciseType(ExerciseType.NONWEIGHTS)
            R.id.weightTypeRadio -> activity.viewModel.setExerciseType(ExerciseType.WEIGHTS)
        }
    }
}
