/*
 * Shows the signed-in user's profile screen: name and photo from Firebase auth, a list of workouts
 * the user has shared, a sync status line for pro users, and a logout action. Shared workouts come
 * from the view model's Firebase repository on the IO scheduler and are posted into the view
 * model's LiveData. A single observer then switches the screen between the loading, empty and list
 * views. Delete, edit, share and open actions come back from the adapter and the bottom sheet
 * through their Listener callbacks. Delete and edit each show a progress dialog held in a field
 * that only the dismiss helpers clear.
 */
package com.gartanex.gartanex.ui.profile

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SyncState
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.ShareWorkoutBottomSheet
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.adapter.SharedWorkoutsAdapter
import com.gartanex.gartanex.ui.shared_workouts.full_shared_workout.FullSharedWorkoutActivity

import kotlinx.android.synthetic.main.activity_profile.*

import java.util.concurrent.TimeUnit

/**
 * Acts as the listener for both the workout list adapter and the share bottom sheet, so row
 * actions and sheet results all arrive here.
 */
class ProfileActivity : AppCompatActivity(), SharedWorkoutsAdapter.Listener,
    ShareWorkoutBottomSheet.Listener {

    private lateinit var viewModel: ProfileViewModel

    private lateinit var gso: GoogleSignInOptions

    private lateinit var googleApiClient: GoogleApiClient

    /**
     * Set when a delete is confirmed and cleared by dismissDeleteProgressDialog, which both the
     * success and failure paths call.
     */
    private var deleteProgressDialog: ProgressDialog? = null

    /**
     * Set only when an edit actually changes a field; cleared on success and by showUpdateError.
     */
    private var updateProgressDialog: ProgressDialog? = null

    private lateinit var sharedWorkoutsAdapter: SharedWorkoutsAdapter

    /**
     * Kept after the sheet is shown so a successful update can close it and showUpdateError can
     * tell whether it is still on screen.
     */
    private var shareWorkoutBottomSheet: ShareWorkoutBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.profile_my_profile)
        // Stays hidden unless the user is pro and a sync state arrives.
        syncContainer.visibility = View.GONE
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        val recycler = sharedWorkoutsRecycler
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.isNestedScrollingEnabled = false
        sharedWorkoutsAdapter = SharedWorkoutsAdapter(true)
        sharedWorkoutsAdapter.listener = this
        recycler.adapter = sharedWorkoutsAdapter
        // Reads the second provider entry of the current user. The !! throws if nobody is signed
        // in, so this screen needs a signed-in user.
        userName.text =
            FirebaseAuth.getInstance().currentUser!!.providerData[1].displayName
        // Loading through the application context means the request is not tied to this activity's
        // lifecycle; the image is circle-cropped with a placeholder until it arrives.
        Glide.with(GartaNexApp.appContext())
            .load(FirebaseAuth.getInstance().currentUser!!.providerData[1].photoUrl)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.circle_placeholder))
            .into(profilePic)
        // Configure sign-in to request the user's basic profile like name and profile pic,
        // and their email
        gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        // Build a GoogleApiClient for the Google Sign-In API and the
        // options specified by gso
        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this) { }
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
        // Show the loading progress bar until the shared workouts have been loaded.
        if (!viewModel.loaded) {
            // The spinner is shown only before the first fetch. A recreated activity whose view
            // model is already loaded gets its views set by the observer from the LiveData's
            // retained value.
            loading.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            recycler.visibility = View.GONE
        }
        if (!viewModel.loaded) {
            // The flag is set before subscribing, so an onCreate that runs while the first fetch
            // is still in flight does not start a second one.
            viewModel.loaded = true
            // Delivery is delayed by one second. postValue is used because the callbacks run off
            // the main thread. Both the error and completion callbacks post an empty list, so a
            // failed fetch ends in the empty state rather than an endless spinner.
            viewModel.firebaseRepository.fetchSharedWorkouts()
                .subscribeOn(SchedulerProvider.ioScheduler())
                .delay(1, TimeUnit.SECONDS)
                .subscribe(
                    { viewModel.sharedWorkoutsData.postValue(it) },
                    { viewModel.sharedWorkoutsData.postValue(mutableListOf()) },
                    { viewModel.sharedWorkoutsData.postValue(mutableListOf()) }
                )
        }
        // Every emission stops the pull-to-refresh spinner, including null emissions, which
        // otherwise leave the views unchanged.
        viewModel.sharedWorkoutsData.observe(this, Observer {
            swipeRefreshLayout.isRefreshing = false
            it?.let {
                if (it.isEmpty()) {
                    showEmptyState()
                } else {
                    loading.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    recycler.visibility = View.VISIBLE
                    sharedWorkoutsAdapter.items = it
                }
            }
        })
        // The !! throws if a null pro flag is posted. The sync status observer is registered only
        // once the flag is true.
        viewModel.workoutRepository.proUser.observe(this, Observer { isUserPro ->
            if (isUserPro!!) {
                viewModel.workoutRepository.syncState.observe(this, Observer { syncState ->
                    val status = syncState!!
                    syncContainer.visibility = View.VISIBLE
                    // Any other sync state leaves the previous status text in place.
                    when (status) {
                        SyncState.PendingStart -> syncStatus.text = getString(R.string.sync_dialog_pending_start)
                        SyncState.Started -> syncStatus.text = getString(R.string.sync_dialog_sync_started)
                        SyncState.Synced -> syncStatus.text = getString(R.string.sync_dialog_data_synced)
                        else -> Unit
                    }
                })
            }
        })
        // On failure the refresh reposts the current value. The observer then runs, stops the
        // spinner and keeps the existing list instead of clearing it.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.firebaseRepository.fetchSharedWorkouts()
                .subscribeOn(SchedulerProvider.ioScheduler())
                .delay(1, TimeUnit.SECONDS)
                .subscribe(
                    { viewModel.sharedWorkoutsData.postValue(it) },
                    { viewModel.sharedWorkoutsData.postValue(viewModel.sharedWorkoutsData.value) },
                    { viewModel.sharedWorkoutsData.postValue(viewModel.sharedWorkoutsData.value) }
                )
        }
    }

    /**
     * Also reached after a delete removes the last row.
     */
    internal fun showEmptyState() {
        emptyView.visibility = View.VISIBLE
        loading.visibility = View.GONE
        sharedWorkoutsRecycler.visibility = View.GONE
    }

    /**
     * Nothing is sent until the user confirms. The progress dialog appears only after the positive
     * button is pressed.
     */
    override fun confirmDeleteWorkout(workoutId: String) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.profile_delete_workout))
            .setMessage(getString(R.string.profile_delete_workout_confirm))
            .setPositiveButton(android.R.string.yes) { _, _ ->
                deleteProgressDialog =
                    ProgressDialog.show(this, getString(R.string.profile_deleting_workout), "", true)

                // A false result is treated the same as a network error: the dialog is dismissed
                // and a connection error is shown.
                viewModel.firebaseRepository.deleteSharedWorkout(workoutId)
                    .compose(SchedulerProvider.applySingleSchedulers())
                    .subscribe({ isDeleted ->
                        if (isDeleted) {
                            dismissDeleteProgressDialog()
                            // The row is removed locally by id instead of refetching. Every item
                            // with that id is dropped, then the whole list is redrawn.
                            sharedWorkoutsAdapter.items.removeAll { it.id == workoutId }
                            sharedWorkoutsAdapter.notifyDataSetChanged()
                            if (sharedWorkoutsAdapter.items.isEmpty()) {
                                showEmptyState()
                            }
                        } else {
                            showConnectionError()
                        }
                    }, {
                        showConnectionError()
                    })
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    /**
     * The workout travels to the sheet as Gson JSON under the sheet's argument key. The sheet
     * reports results through updateSharedWorkout and the error callbacks below.
     */
    override fun showShareWorkoutSheet(sharedWorkout: SharedWorkout) {
        val dialog = ShareWorkoutBottomSheet()
        val bundle = Bundle()
        bundle.putString(ShareWorkoutBottomSheet.sharedWorkoutKey, Gson().toJson(sharedWorkout))
        dialog.arguments = bundle
        shareWorkoutBottomSheet = dialog
        shareWorkoutBottomSheet!!.listener = this
        shareWorkoutBottomSheet!!.show(supportFragmentManager, ShareWorkoutBottomSheet.dialogTag)
    }

    override fun updateSharedWorkout(sharedWorkout: SharedWorkout) {
        // The !! throws if the edited workout's id is no longer in the adapter's list.
        val oldSharedWorkout = sharedWorkoutsAdapter.items.find { it.id == sharedWorkout.id }!!
        // A request is sent only if at least one of these five fields differs. If none does,
        // nothing happens and the sheet stays open.
        if (oldSharedWorkout.workoutName != sharedWorkout.workoutName ||
            oldSharedWorkout.workoutDescription != sharedWorkout.workoutDescription ||
            oldSharedWorkout.gender != sharedWorkout.gender ||
            oldSharedWorkout.workoutDays != sharedWorkout.workoutDays ||
            oldSharedWorkout.workoutDifficulty != sharedWorkout.workoutDifficulty
        ) {
            updateProgressDialog =
                    ProgressDialog.show(this, getString(R.string.profile_updating_workout), "", true)
            // A blank result string means success. Any non-blank string is handled as an error.
            viewModel.editSharedWorkout(sharedWorkout)
                .subscribe({ result ->
                   if (result.isNotBlank()) {
                       showUpdateError()
                   } else {
                       // The sheet is dismissed and its reference dropped only while its dialog is
                       // showing.
                       if (shareWorkoutBottomSheet != null) {
                           if (shareWorkoutBottomSheet!!.dialog?.isShowing == true) {
                               shareWorkoutBottomSheet!!.dismiss()
                               shareWorkoutBottomSheet = null
                           }
                       }
                       dismissUpdateProgressDialog()
                    }
                }, {
                    showUpdateError()
                })
        }
    }

    /**
     * Shows the sheet's error text on the coordinator. The flag and workout id are not used.
     */
    override fun onShareError(isError: Boolean?, workoutId: String, error: String) {
        Snackbar.make(coordinator, error, Snackbar.LENGTH_LONG).show()
    }

    override fun onUnshareError(isError: Boolean?, workoutId: String, error: String) {
        Snackbar.make(coordinator, error, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The full workout is passed to the next screen as a Gson JSON extra.
     */
    override fun openSharedWorkout(sharedWorkout: SharedWorkout) {
        val intent = Intent(this, FullSharedWorkoutActivity::class.java)
        intent.putExtra(FullSharedWorkoutActivity.sharedWorkoutExtraKey, Gson().toJson(sharedWorkout))
        startActivity(intent)
    }


    /**
     * The menu is inflated straight into the toolbar rather than into the menu argument.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_profile)
        return true
    }

    /**
     * The !! throws on a null item. Every item, handled or not, reports as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.logout -> {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.profile_logout))
                    .setMessage(getString(R.string.profile_logout_confirm))
                    .setPositiveButton(android.R.string.yes) { dialog, which ->
                        if (viewModel.workoutRepository.proUser.value!!) {
                            FirebaseAuth.getInstance().signOut()
                            AppPreferences.setLastSyncDate(0)
                            AppPreferences.setUserEmail("")
                        } else
                            FirebaseAuth.getInstance().signOut()
                        // The screen closes only after the Google sign-out result arrives, so the
                        // Google session and the Firebase session are both ended.
                        // A client that never connected (no Google Play services) has no session to end.
                        if (googleApiClient.isConnected) Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback {
                            finish()
                        } else finish()

                    }
                    .setNegativeButton(android.R.string.cancel, null).show()
                return true
            }
        }
        return true
    }

    /**
     * Shared by both delete failure paths. It closes the delete dialog before showing the
     * snackbar.
     */
    internal fun showConnectionError() {
        dismissDeleteProgressDialog()
        Snackbar.make(coordinator, getString(R.string.shared_workouts_connection_error), Snackbar.LENGTH_LONG)
            .show()
    }

    internal fun dismissDeleteProgressDialog() {
        // Once the activity is destroyed the dialog is left alone and the field is not cleared.
        // This avoids dismissing a dialog whose window went with the activity.
        if (!isDestroyed) {
            deleteProgressDialog?.dismiss()
            deleteProgressDialog = null
        }
    }

    internal fun dismissUpdateProgressDialog() {
        if (!isDestroyed) {
            updateProgressDialog?.dismiss()
            updateProgressDialog = null
        }
    }

    /**
     * While the sheet is still showing, the message is shown as a Toast. Otherwise it goes into a
     * Snackbar on the coordinator.
     */
    internal fun showUpdateError() {
        dismissUpdateProgressDialog()
        if (shareWorkoutBottomSheet != null && shareWorkoutBottomSheet!!.dialog?.isShowing == true) {
            Toast.makeText(this, getString(R.string.shared_workouts_connection_error), Toast.LENGTH_LONG).show()
        } else {
            Snackbar.make(coordinator, getString(R.string.shared_workouts_connection_error), Snackbar.LENGTH_LONG)
                .show()
        }
    }
}
