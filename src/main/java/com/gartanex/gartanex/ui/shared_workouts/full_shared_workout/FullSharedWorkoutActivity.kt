/*
 * Shows one shared workout that arrives as JSON in the starting intent, fills the header views
 * from it, then reads the full workout data from the Firebase database and stores the outcome in
 * the view model's LiveData. An observer on that LiveData hides the spinner and either shows the
 * deleted message or fills the routine tabs and rebuilds the menu. The download item stays hidden
 * until a non-deleted result is present. Confirming the download dialog shows a progress dialog,
 * downloads the workout and passes it, with the chosen option's index, to the view model. On
 * success the activity returns RESULT_OK with a changed flag and finishes.
 */
package com.gartanex.gartanex.ui.shared_workouts.full_shared_workout

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutResult
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.AllSharedWorkoutsFragment
import com.gartanex.gartanex.util.SchedulerProvider
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_full_shared_workout.*
import kotlinx.android.synthetic.main.dialog_download_workout.view.*

class FullSharedWorkoutActivity() : AppCompatActivity() {
    // Comes from ViewModelProviders, so its workoutLiveData outlives configuration changes; the
    // menu, the observer and the download listener all read that same value.
    private lateinit var viewModel: FullSharedWorkoutViewModel

    lateinit var sharedWorkout: SharedWorkout
    lateinit var routinesPagerAdapter: RoutinesPagerAdapter
    // Set by DownloadClickListener while a download runs and reset to null by
    // dismissProgressDialog.
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_shared_workout)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Requires the caller to put SharedWorkout JSON under sharedWorkoutExtraKey; without an
        // extras bundle the !! throws.
        sharedWorkout = Gson().fromJson<SharedWorkout>(intent.extras!!.getString(sharedWorkoutExtraKey),
                SharedWorkout::class.java)

        // Hidden at start; only the observer shows it, and only for a deleted result.
        findViewById<TextView>(R.id.workoutWasDeleted).visibility = View.GONE

        routinesPagerAdapter = RoutinesPagerAdapter(supportFragmentManager)
        routinesPager.adapter = routinesPagerAdapter
        routinesTabs.setupWithViewPager(routinesPager)
        // The tabs stay hidden until the observer receives routines.
        routinesTabs.visibility = View.GONE

        supportActionBar?.title = sharedWorkout.workoutName


        // An empty or whitespace-only description hides the view instead of showing blank text.
        if (sharedWorkout.workoutDescription.isNotBlank()) {
            findViewById<TextView>(R.id.workoutDescription).text = sharedWorkout
                    .workoutDescription
        } else {
            findViewById<TextView>(R.id.workoutDescription).visibility = View.GONE
        }
        // Loads through the application context with a circle crop; the placeholder shows until
        // the image arrives.
        Glide.with(GartaNexApp.appContext())
                .load(sharedWorkout.ownerProfilePic)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.circle_placeholder))
                .into(profilePic)

        workoutOwner.text = getString(R.string.shared_workout_by_owner, sharedWorkout.ownerName)

        muscleChips.setTags(sharedWorkout.workoutMuscles)

        viewModel = ViewModelProviders.of(this)
                .get(FullSharedWorkoutViewModel::class.java)
        // Shows the spinner only when no result is stored yet; after a rotation the stored result
        // is delivered again by the observer below.
        if (viewModel.workoutLiveData.value == null) {
            findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            findViewById<TextView>(R.id.workoutWasDeleted).visibility = View.GONE
        }

        // Load the full workout data of the shared workout once
        // Reads v1/all_full_shared_workouts/<id> once on every onCreate. Any read error is stored
        // as a deleted result, so it shows the same message as a removed workout.
        RxFirebaseDatabase.observeSingleValueEvent(
                viewModel.firebaseRepository.database.child("v1").child("all_full_shared_workouts")
                        .child(sharedWorkout.id), SharedWorkoutData::class.java)
                .compose(SchedulerProvider.applyMaybeIoSchedulers())
                .map { SharedWorkoutResult(false, it) }
                .toSingle()
                .compose(SchedulerProvider.applyMaybeSchedulers())
                .subscribe({ viewModel.workoutLiveData.value = it },
                        { viewModel.workoutLiveData.value = SharedWorkoutResult(true, null) })

        // Bound to the activity lifecycle, so updates stop after destroy. Null values are ignored.
        // A non-deleted result must carry a workout, otherwise the !! throws.
        viewModel.workoutLiveData.observe(this, Observer {
            if (it != null) {
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE

                if (it.deleted) {
                    findViewById<TextView>(R.id.workoutWasDeleted).visibility = View.VISIBLE
                } else {
                    routinesPagerAdapter.routines = it.workout!!.routines
                    routinesPagerAdapter.notifyDataSetChanged()
                    routinesTabs.visibility = View.VISIBLE
                    // Makes onPrepareOptionsMenu run again so the download item can appear.
                    invalidateOptionsMenu()
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates into the toolbar itself rather than into the menu parameter.
        toolbar.inflateMenu(R.menu.menu_full_shared_workout)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The comparison with false is true only when a result exists and is not deleted. While
        // loading, the value is null, the comparison is false, and the item stays hidden.
        menu!!.findItem(R.id.download).setVisible(viewModel.workoutLiveData.value?.deleted == false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.download -> {
                val dialogBuilder = AlertDialog.Builder(this)

                dialogBuilder.setTitle(getString(R.string.full_shared_workout_use_workout))
                val dialogView = layoutInflater.inflate(R.layout.dialog_download_workout, null)
                dialogBuilder.setView(dialogView)

                // Requires proUser to hold a value. Non-pro users see the save-and-use label
                // wrapped in the pro-only string, and that option is disabled.
                if (!GartaNexApp.instance.repository.proUser.value!!) {
                    dialogView.saveAndUse.text = getString(R.string.full_shared_workout_pro_only,
                            dialogView.saveAndUse.text.toString())
                    dialogView.saveAndUse.setEnabled(false)
                }

                // Swaps the summary text below the options each time the selection changes.
                dialogView.radioGroup.setOnCheckedChangeListener(
                        RadioCheckedListener(this, dialogView))

                // Only the positive button starts a download; cancel just closes the dialog.
                dialogBuilder.setPositiveButton(android.R.string.yes,
                        DownloadClickListener(this, dialogView))
                dialogBuilder.setNegativeButton(android.R.string.cancel, null)
                dialogBuilder.show()
            }
        }
        return true
    }


    // Can be called when no dialog is showing. Resetting the field makes later calls do nothing.
    fun dismissProgressDialog() {
        if (progressDialog != null) progressDialog!!.dismiss()
        progressDialog = null
    }

    fun showConnectionError() {
        Snackbar.make(findViewById(R.id.coordinator), getString(R.string
                .shared_workouts_connection_error), Snackbar.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Key under which the caller stores the SharedWorkout JSON that onCreate parses.
         */
        val sharedWorkoutExtraKey = "EXTRA_SHARED_WORKOUT"

        /**
         * Reads the group's current checkedRadioButtonId instead of the checkedId argument. Any id
         * other than the three options leaves the description unchanged.
         */
        private class RadioCheckedListener(private val activity: FullSharedWorkoutActivity,
                                           private val dialogView: View
        ) : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
                when (radioGroup.checkedRadioButtonId) {
                    R.id.onlyUse -> {
                        dialogView.description.text = activity.getString(R
                                .string.full_shared_workout_only_use_summary)
                    }
                    R.id.addRoutines -> {
                        dialogView.description.text = activity.getString(R
                                .string.full_shared_workout_add_routines_summary)
                    }
                    R.id.saveAndUse -> {
                        dialogView.description.text = activity.getString(R
                                .string.full_shared_workout_save_and_use_summary)
                    }
                }
            }

        }

        private class DownloadClickListener(private val activity: FullSharedWorkoutActivity,
                                            private val dialogView: View
        ) : DialogInterface.OnClickListener {
            /**
             * The progress dialog is indeterminate and stays until one of the two consumers
             * dismisses it.
             */
            override fun onClick(dialog: DialogInterface?, which: Int) {
                activity.progressDialog = ProgressDialog.show(activity,
                        activity.getString(R.string.full_shared_workout_downloading),
                        activity.getString(R.string.full_shared_workout_downloading_workout_data),
                        true)

                // The index is the checked button's position among the group's children; for
                // example, the second child gives 1. With nothing checked, findViewById gets -1
                // and returns null, so indexOfChild yields -1. Reordering the layout therefore
                // changes what useDownloadedWorkout receives.
                val checkedIndex = dialogView.radioGroup.indexOfChild(
                        dialogView.findViewById(dialogView.radioGroup.checkedRadioButtonId))

                val viewModel = activity.viewModel
                // Needs a loaded, non-deleted result, which the download item's visibility ensures
                // before this dialog can open.
                val workoutId = viewModel.workoutLiveData.value!!.workout!!.id
                // Downloads the workout, then chains useDownloadedWorkout with the option index.
                // Its Boolean result reaches the success consumer; any error in either step
                // reaches the error consumer.
                viewModel.firebaseRepository.downloadWorkout(workoutId)
                        .compose(SchedulerProvider.applySingleIoSchedulers())
                        .flatMap { viewModel.useDownloadedWorkout(it, checkedIndex) }
                        .compose(SchedulerProvider.applySingleSchedulers())
                        .subscribe(
                                DownloadSuccessConsumer(activity),
                                DownloadErrorConsumer(activity))
            }
            /**
             * Handles the final Boolean from useDownloadedWorkout.
             */
            private class DownloadSuccessConsumer(private val activity:
                    FullSharedWorkoutActivity
            ) : Consumer<Boolean> {
                override fun accept(saveSuccessful: Boolean) {
                    activity.dismissProgressDialog()
                    // A false result is reported like a connection error, and the activity stays
                    // open so the user can retry.
                    if (saveSuccessful) {
                        val intent = Intent()
                        // Tells the caller, through the result intent, that its shared workout
                        // data changed.
                        intent.putExtra(AllSharedWorkoutsFragment.changedExtraKey, true)
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    } else {
                        activity.showConnectionError()
                    }
                }
            }
            /**
             * Covers failures in both the download and useDownloadedWorkout. It shows the snackbar
             * and then clears the progress dialog, leaving the activity open.
             */
            private class DownloadErrorConsumer(private val activity: FullSharedWorkoutActivity
            ) : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    activity.showConnectionError()
                    activity.dismissProgressDialog()
                }
            }
        }
    }
}
