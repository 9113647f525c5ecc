/*
 * Lets the user prepare a routine before playing it: the routine's exercises load into a list that
 * can be reordered by dragging and pruned by swiping, and a rest time between exercises is picked
 * in a dialog. The view model owns the exercise list and the rest value in seconds, while the
 * adapter holds its own copy, so each drag or swipe is applied to both lists in the same step.
 * Observers push view model changes to the screen and keep restSeconds current for the dialog. The
 * play button hands both values to the player repository and, on success, replaces this screen
 * with the player.
 */
package com.gartanex.gartanex.ui.workout_player_sort

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.gartanex.gartanex.R
import com.gartanex.gartanex.R.id as ViewIds
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.ui.common.input_filters.InputFilterMinMax
import com.gartanex.gartanex.ui.workout_player.player_activity.WorkoutPlayerActivity
import com.gartanex.gartanex.ui.workout_player_sort.adapter.WorkoutPlayerSortAdapter
import com.gartanex.gartanex.util.TimeFormatter
import com.triggertrap.seekarc.SeekArc
import java.util.Collections

/**
 * Receives drag requests from the adapter through onStartDrag and passes them to itemTouchHelper.
 */
class WorkoutPlayerSortActivity : AppCompatActivity(), WorkoutPlayerSortAdapter.DragStartListener {

    /**
     * Last rest value seen from restData, in seconds; the dialog uses it to preset its arc and
     * fields, and 0 starts them at 00:00.
     */
    private var restSeconds = 0

    companion object {
        /**
         * Intent extra carrying the routine id; without it routineId stays -1, and that is the id
         * passed to loadExercises.
         */
        val extraRoutineIdKey = "EXTRA_ROUTINE_ID"
    }

    lateinit var viewModel: PlayerSortViewModel
    lateinit var itemTouchHelper: ItemTouchHelper
    lateinit var workoutPlayerSortAdapter: WorkoutPlayerSortAdapter

    private var routineId: Long = -1

    /**
     * Whether long-press dragging is on; kept true only while more than one exercise remains,
     * since a single row has nothing to reorder.
     */
    private var multipleExercises = false

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_player_sort)

        routineId = intent.getLongExtra(extraRoutineIdKey, -1)

        // The view model is scoped to this activity and survives configuration changes, which the
        // load check below relies on.
        viewModel = ViewModelProviders.of(this).get(PlayerSortViewModel::class.java)

        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.workout_player_sort_title)
        findViewById<Toolbar>(ViewIds.toolbar).post {
            supportActionBar?.subtitle = getString(R.string.workout_player_sort_subtitle)
        }

        findViewById<RecyclerView>(ViewIds.exercisesRecycler).apply {
            layoutManager = LinearLayoutManager(this@WorkoutPlayerSortActivity)
            adapter = WorkoutPlayerSortAdapter().apply {
                dragStartListener = this@WorkoutPlayerSortActivity
            }.also {
                this@WorkoutPlayerSortActivity.workoutPlayerSortAdapter = it
            }
        }

        // Drag up and down to reorder, swipe sideways to remove
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.START or ItemTouchHelper.END
        ) {

            // Swaps the dragged row with the one it passes over, in the adapter's copy and in the
            // view model's list, so both keep the same order. The view model list is changed in
            // place, so its observer does not fire and reset the adapter.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {

                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                Collections.swap(workoutPlayerSortAdapter.exercises, fromPosition, toPosition)
                workoutPlayerSortAdapter.notifyItemMoved(fromPosition, toPosition)

                Collections.swap(viewModel.exercises.value, fromPosition, toPosition)

                return true
            }

            // Read on each long press, so it follows multipleExercises as rows are loaded and
            // removed.
            override fun isLongPressDragEnabled() = multipleExercises

            override fun isItemViewSwipeEnabled() = true

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                // Counted before the row is removed: with 3 rows, 2 remain and dragging stays on;
                // with 2 rows, 1 remains and it turns off.
                multipleExercises = workoutPlayerSortAdapter.itemCount > 2

                val position = viewHolder.adapterPosition

                workoutPlayerSortAdapter.exercises.removeAt(position)
                workoutPlayerSortAdapter.notifyItemRemoved(position)

                // Also removed in place from the view model list, so play uses the shortened list
                // without the observer reloading the adapter.
                viewModel.exercises.value!!.removeAt(position)
            }

        })

        itemTouchHelper.attachToRecyclerView(findViewById(ViewIds.exercisesRecycler))

        findViewById<FloatingActionButton>(ViewIds.playWorkout).setOnClickListener {

            // Builds the player from the current view model lists, which already reflect
            // reordering and swipes. A list that failed to load plays as empty, which is refused.
            GartaNexApp.instance.playerRepository.createWorkoutPlayer(
                viewModel.exercises.value.orEmpty(),
                viewModel.restData.value!!
            ).subscribe(
                {
                    // The player screen replaces this one, so going back does not return to the
                    // sort list.
                    startActivity(Intent(this@WorkoutPlayerSortActivity, WorkoutPlayerActivity::class.java))
                    finish()
                },
                {
                    // Shows the failure's message; toString turns a null message into text instead
                    // of failing.
                    Snackbar.make(
                        findViewById<CoordinatorLayout>(ViewIds.coordinator),
                        it.message.toString(),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            )
        }

        // Loads only when the view model holds no list, so a retained view model keeps the user's
        // order and removals. A failed load is shown and the list stays null.
        if (viewModel.exercises.value == null) {

            // A successful load sets the LiveData value, which triggers the exercises observer
            // below.
            viewModel.dataStore.loadExercises(routineId)
                .subscribe(
                    { viewModel.exercises.value = it },
                    {
                        Snackbar.make(
                            findViewById<CoordinatorLayout>(ViewIds.coordinator),
                            R.string.workout_player_sort_load_error,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                )
        }

        viewModel.exercises.observe(this, Observer {

            // Skips the null state, which lasts until a load finishes and remains after a failed
            // load.
            if (it == null) return@Observer

            // The adapter gets its own mutable copy, which is why onMove and onSwiped edit both
            // lists.
            workoutPlayerSortAdapter.exercises = it.toMutableList()
            workoutPlayerSortAdapter.notifyDataSetChanged()

            // A list of one row, or an empty list, disables long-press dragging.
            multipleExercises = it.size > 1
        })

        viewModel.restData.observe(this, Observer {
            restSeconds = it

            // Zero hides the rest label; any other value shows it formatted by TimeFormatter.
            if (it == 0) {

                findViewById<TextView>(ViewIds.restTime).visibility = View.GONE

            } else {

                findViewById<TextView>(ViewIds.restTime).apply {

                    visibility = View.VISIBLE
                    text = TimeFormatter.formatTime(it)
                }
            }
        })

        // Opens a dialog where the rest time is set either on the arc or by typing minutes and
        // seconds, with each kept in step with the other.
        findViewById<LinearLayout>(ViewIds.restContainer).setOnClickListener {

            // Set while the text fields move the seek arc, so its callback does not rewrite them
            var ignoreChange = false

            AlertDialog.Builder(this).apply {

                setTitle(getString(R.string.workout_player_sort_rest_between_exercises))

                val dialogView = LayoutInflater.from(this@WorkoutPlayerSortActivity)
                    .inflate(R.layout.dialog_circle_timer, null)

                dialogView.apply {

                        setView(this)

                        findViewById<SeekArc>(ViewIds.seekArc).setOnSeekArcChangeListener(object : SeekArc.OnSeekArcChangeListener {

                            override fun onStartTrackingTouch(seekArc: SeekArc) {}

                            override fun onStopTrackingTouch(seekArc: SeekArc) {}

                            override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {

                                if (!ignoreChange) {

                                    // The arc moves in five-second steps: progress 19 gives 95
                                    // seconds, shown as 01 and 35.
                                    val seconds = (progress * 5)

                                    findViewById<EditText>(ViewIds.minutes).setText(
                                        "%02d".format(seconds / 60)
                                    )
                                    findViewById<EditText>(ViewIds.seconds).setText(
                                        "%02d".format(seconds % 60)
                                    )
                                }

                                // Cleared on every callback, so only the one progress change
                                // caused by typing is skipped.
                                ignoreChange = false
                            }

                        })

                        findViewById<EditText>(ViewIds.minutes).filters = arrayOf(InputFilterMinMax("0", "59"))
                        findViewById<EditText>(ViewIds.seconds).filters = arrayOf(InputFilterMinMax("0", "59"))

                        findViewById<EditText>(ViewIds.minutes).addTextChangedListener(object : TextWatcher {

                            override fun afterTextChanged(s: Editable?) {
                            }

                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                charSequence: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {

                                // count is 2 when a two-digit string replaced the text, as with
                                // the setText calls here, so the watcher does not reformat its own
                                // output again; a typed character (count 1) or a deletion (count
                                // 0) passes through.
                                if (count != 2) {

                                    // A blank field counts as 0, so clearing it reads as 00.
                                    var minutes = when (charSequence!!.isBlank()) {
                                        true  -> 0
                                        false -> charSequence.toString().toInt()
                                    }

                                    // Padded to two digits: typing 7 into a cleared field leaves
                                    // 07.
                                    findViewById<EditText>(ViewIds.minutes).setText(
                                        "%02d".format(
                                            minutes
                                        )
                                    )

                                    // The arc position comes from integer division, so 1:37 (97
                                    // seconds) puts it at step 19, i.e. 95 seconds, while the
                                    // fields keep 37 and the value saved on confirm stays 97.
                                    ignoreChange = true
                                    findViewById<SeekArc>(ViewIds.seekArc).progress =
                                        (minutes * 60 + findViewById<EditText>(ViewIds.seconds).text.toString()
                                            .toInt()) / 5
                                }

                                // Keeps the cursor after the two digits so further typing
                                // continues at the end.
                                findViewById<EditText>(ViewIds.minutes).setSelection(2)
                            }
                        })

                        findViewById<EditText>(ViewIds.seconds).addTextChangedListener(object : TextWatcher {

                            override fun afterTextChanged(s: Editable?) {
                            }

                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                charSequence: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {

                                // Mirrors the minutes watcher: reformats to two digits and moves
                                // the arc from the combined total, reading the minutes from their
                                // own field.
                                if (count != 2) {

                                    var seconds = when (charSequence!!.isBlank()) {
                                        true  -> 0
                                        false -> charSequence.toString().toInt()
                                    }

                                    findViewById<EditText>(ViewIds.seconds).setText(
                                        "%02d".format(
                                            seconds
                                        )
                                    )

                                    ignoreChange = true
                                    findViewById<SeekArc>(ViewIds.seekArc).progress =
                                        (findViewById<EditText>(ViewIds.minutes).text.toString()
                                            .toInt() * 60 + seconds) / 5
                                }

                                findViewById<EditText>(ViewIds.seconds).setSelection(2)
                            }
                        })

                        // Presets the dialog from the current rest: 95 seconds sets arc step 19
                        // and fields 01 and 35. These two-digit setText calls do not trigger the
                        // watchers' reformatting.
                        if (restSeconds > 0) {
                            findViewById<SeekArc>(ViewIds.seekArc).progress = restSeconds / 5
                            findViewById<EditText>(ViewIds.minutes)
                                .setText("%02d".format(restSeconds / 60))
                            findViewById<EditText>(ViewIds.seconds)
                                .setText("%02d".format(restSeconds % 60))
                        } else {
                            findViewById<EditText>(ViewIds.minutes).setText("00")
                            findViewById<EditText>(ViewIds.seconds).setText("00")
                        }
                    }

                // Saves the fields, not the arc, as total seconds; the restData observer then
                // updates restSeconds and the label.
                setPositiveButton(android.R.string.yes) { _, _ ->

                    viewModel.restData.value =
                        (dialogView.findViewById<EditText>(ViewIds.minutes).text.toString().toInt() * 60 +
                                dialogView.findViewById<EditText>(ViewIds.seconds).text.toString().toInt())
                }

                // Cancel leaves restData unchanged.
                setNegativeButton(android.R.string.cancel, null)

            }.create().show()

        }

    }

    /**
     * Starts a drag that the adapter requested for a row; ItemTouchHelper.startDrag works whether
     * or not long-press dragging is enabled.
     */
    override fun onStartDrag(holder: WorkoutPlayerSortAdapter.ViewHolder) {
        itemTouchHelper.startDrag(holder)
    }

    /**
     * The toolbar's up arrow acts as back, and every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return true
    }

}
