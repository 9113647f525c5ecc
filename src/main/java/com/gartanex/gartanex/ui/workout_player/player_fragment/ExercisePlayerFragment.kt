/*
 * Shows one exercise of the live workout as a page: the index stored in its arguments picks the
 * exercise from the WorkoutPlayer held by the view model, and each set becomes one text row with
 * its values and status. A change in either the player or the playing flag redraws the whole page,
 * and both paths go through the same show method. The fragment has to be built with newInstance,
 * which is what PlayerPagerAdapter does for each position, so that the index argument exists.
 */
package com.gartanex.gartanex.ui.workout_player.player_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.model.ExerciseSet
import com.gartanex.gartanex.data.model.SetPlayerStatus
import com.gartanex.gartanex.data.model.WorkoutPlayer
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.TimeFormatter
import kotlin.math.ceil

/** A page of the player: one exercise of the live workout with its sets and where each stands. */
class ExercisePlayerFragment : Fragment() {

    /**
     * Assigned in onViewCreated before any observer is registered, so show never reads it unset.
     */
    private lateinit var viewModel: ExercisePlayerViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_exercise_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, because of(this) is given the fragment
        // itself.
        viewModel = ViewModelProviders.of(this).get(ExercisePlayerViewModel::class.java)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not stack up old ones. Null player values are skipped.
        viewModel.getWorkoutPlayer().observe(viewLifecycleOwner, Observer { it?.let { show(view, it) } })
        // The flag's value is ignored here; any change only re-reads the current player so that
        // the current-set marking follows it.
        viewModel.getIsPlaying().observe(viewLifecycleOwner, Observer {
            viewModel.getWorkoutPlayer().value?.let { player -> show(view, player) }
        })
    }

    private fun show(view: View, player: WorkoutPlayer) {
        // Without arguments requireArguments throws; a bundle that lacks the key yields 0, the
        // first exercise.
        val index = requireArguments().getInt(exerciseIndexKey)
        // An index past the end of the list, for example after the workout shrank, leaves the page
        // as it was.
        val exercise = player.exercises.getOrNull(index) ?: return
        view.findViewById<TextView>(R.id.exerciseName).text = exercise.name
        view.findViewById<TextView>(R.id.exerciseMuscle).text = exercise.muscle
        val sets = view.findViewById<LinearLayout>(R.id.setsContainer)
        // Rows are rebuilt from nothing on every redraw, so old rows never pile up.
        sets.removeAllViews()
        // A null flag counts as not playing. Example: with exerciseIndex 2, only page 2 can mark a
        // current set, and page 1 shows stored statuses only.
        val playing = viewModel.getIsPlaying().value == true && player.exerciseIndex == index
        exercise.sets.forEachIndexed { setIndex, set ->
            sets.addView(TextView(view.context).apply {
                // Set numbers are one-based for display, so set 0 shows as 1.
                text = getString(R.string.workout_player_set_row, setIndex + 1, values(exercise.type, set),
                    getString(status(set, playing && player.setIndex == setIndex)))
            })
        }
    }

    /**
     * As an expression, this when must cover every ExerciseType value, so a new type fails to
     * compile until it gets a branch here.
     */
    private fun values(type: ExerciseType, set: ExerciseSet) = when (type) {
        ExerciseType.WEIGHTS -> getString(R.string.workout_player_set_reps_weight, set.reps,
            number(set.weight), AppPreferences.weightUnit())
        // A negative duration is clamped to 0 before it is formatted.
        ExerciseType.NONWEIGHTS -> getString(R.string.workout_player_set_duration_distance,
            TimeFormatter.formatTime(set.duration.coerceAtLeast(0)), number(set.distance),
            AppPreferences.distanceUnit())
    }

    /** Whole numbers without decimals; nothing set shows 0. */
    private fun number(value: Float) = when {
        value <= 0 -> "0"
        // A value equal to its ceiling has no fraction: 12.0 shows as "12", while 12.5 fails the
        // test and shows as "12.5".
        value == ceil(value) -> value.toInt().toString()
        else -> value.toString()
    }

    /**
     * The current flag is tested first, so a set that is DONE but current still shows as current.
     * Any status other than DONE or SKIPPED shows as waiting.
     */
    private fun status(set: ExerciseSet, current: Boolean) = when {
        current -> R.string.workout_player_set_current
        set.status == SetPlayerStatus.DONE -> R.string.workout_player_set_done
        set.status == SetPlayerStatus.SKIPPED -> R.string.workout_player_set_skipped
        else -> R.string.workout_player_set_waiting
    }

    companion object {
        private const val exerciseIndexKey = "EXERCISE_INDEX"

        /**
         * This is the only place the exercise index argument is written.
         */
        fun newInstance(exerciseIndex: Int) = ExercisePlayerFragment().apply {
            arguments = Bundle().apply { putInt(exerciseIndexKey, exerciseIndex) }
        }
    }
}
