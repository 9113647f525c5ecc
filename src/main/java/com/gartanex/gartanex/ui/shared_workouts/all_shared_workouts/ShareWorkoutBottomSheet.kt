/*
 * Fills the form from a SharedWorkout, either the one under sharedWorkoutKey or a new one for
 * everyone with 3 days a week. The button copies that workout with the form's values and passes
 * the copy to the listener, and the sheet itself is not dismissed here. For a new share,
 * AllSharedWorkoutsFragment dismisses it on success.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

/**
 * The settings of a shared workout: name, description, gender, days a week and difficulty. Without arguments it
 * shares the user's plan ([Listener.shareWorkout]); with a workout under [sharedWorkoutKey] it edits that one
 * ([Listener.updateSharedWorkout]).
 */
class ShareWorkoutBottomSheet : BottomSheetDialogFragment() {
    var listener: Listener? = null

    interface Listener {
        fun updateSharedWorkout(sharedWorkout: SharedWorkout) {}

        fun shareWorkout(sharedWorkout: SharedWorkout) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_share_workout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A listener set by the host is lost when the sheet is recreated, so it is found again
        // from the parent fragment or activity.
        if (listener == null) listener = (parentFragment ?: activity) as? Listener
        val editing = arguments?.getString(sharedWorkoutKey)?.let { Gson().fromJson(it, SharedWorkout::class.java) }
        // Only the presence of editing decides between save and share, both for the button text
        // and for the callback.
        val workout = editing ?: SharedWorkout(gender = WorkoutFilter.ALL, workoutDays = 3)
        val name = view.findViewById<EditText>(R.id.shareWorkoutName)
        val description = view.findViewById<EditText>(R.id.shareWorkoutDescription)
        val genderIds = mapOf(WorkoutFilter.ALL to R.id.shareWorkoutEveryone, WorkoutFilter.MALE to R.id.shareWorkoutMale,
            WorkoutFilter.FEMALE to R.id.shareWorkoutFemale)
        val difficultyIds = listOf(R.id.shareWorkoutBeginner, R.id.shareWorkoutIntermediate, R.id.shareWorkoutAdvanced)
        val gender = view.findViewById<RadioGroup>(R.id.shareWorkoutGender)
        val difficulty = view.findViewById<RadioGroup>(R.id.shareWorkoutDifficulty)
        val days = view.findViewById<Spinner>(R.id.shareWorkoutDays)
        days.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, (1..7).toList())

        name.setText(workout.workoutName)
        description.setText(workout.workoutDescription)
        // A gender missing from the map, such as one from older data, falls back to Everyone.
        gender.check(genderIds[workout.gender] ?: R.id.shareWorkoutEveryone)
        // A difficulty outside 0 to 2 selects Beginner.
        difficulty.check(difficultyIds.getOrElse(workout.workoutDifficulty) { difficultyIds[0] })
        // The spinner lists 1 to 7, so 3 days select position 2. The clamp keeps values like 0 or
        // 10 on a valid position.
        days.setSelection((workout.workoutDays - 1).coerceIn(0, 6))

        val button = view.findViewById<Button>(R.id.shareWorkoutButton)
        button.setText(if (editing != null) R.string.share_workout_save else R.string.share_workout_share)
        button.setOnClickListener {
            // copy keeps every field the form does not show, such as the edited workout's id and
            // counts.
            val settings = workout.copy(
                workoutName = name.text.toString().trim(),
                workoutDescription = description.text.toString().trim(),
                gender = genderIds.entries.first { it.value == gender.checkedRadioButtonId }.key,
                workoutDays = days.selectedItemPosition + 1,
                workoutDifficulty = difficultyIds.indexOf(difficulty.checkedRadioButtonId))
            if (editing != null) listener?.updateSharedWorkout(settings) else listener?.shareWorkout(settings)
        }
    }

    companion object {
        const val sharedWorkoutKey = "SHARED_WORKOUT"
        const val dialogTag = "SHARE_WORKOUT_SHEET"
    }
}
