/*
 * Lists shared workouts from SharedWorkoutsViewModel in SharedWorkoutsAdapter and pages in more as
 * the user scrolls to the end. The toolbar opens the search screen, FilterDialog or
 * ShareWorkoutBottomSheet, and each reports back through one of the listener interfaces this
 * fragment implements. A filter changed in the dialog or returned by search reloads the list from
 * the start. Like and dislike results go to the view model, while saves go straight to the
 * Firebase repository. A result flagged with changedExtraKey from the search or workout screen
 * sends the user home.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.adapter.SharedWorkoutsAdapter
import com.gartanex.gartanex.ui.shared_workouts.full_shared_workout.FullSharedWorkoutActivity
import com.gartanex.gartanex.ui.shared_workouts.search_workouts.SearchWorkoutActivity
import com.gartanex.gartanex.util.SchedulerProvider
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

/**
 * The shared workouts of all users, 20 at a time with more on scroll, in the filter's order: rate, save, search,
 * filter and open them, and share the user's own plan.
 */
class AllSharedWorkoutsFragment : Fragment(), SharedWorkoutsAdapter.Listener, FilterDialog.FilterListener,
    ShareWorkoutBottomSheet.Listener {
    /**
     * Set by the host; when it is null, a workout added to the plan leaves the user on this
     * screen.
     */
    var listener: SharedWorkoutsListener? = null

    private lateinit var viewModel: SharedWorkoutsViewModel
    private lateinit var adapter: SharedWorkoutsAdapter

    interface SharedWorkoutsListener {
        fun showHomeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shared_workouts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(SharedWorkoutsViewModel::class.java)
        view.findViewById<Toolbar>(R.id.sharedWorkoutsToolbar).apply {
            inflateMenu(R.menu.menu_shared_workouts)
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }
        // Others' workouts (ownWorkouts false), with the dislike button shown.
        adapter = SharedWorkoutsAdapter(false, true)
        adapter.listener = this
        val layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.sharedWorkoutsList).let {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loads the next page only while scrolling down, with no load running and
                    // pages left, once the last row is visible. For example, with 20 workouts the
                    // last visible position must be 19. showLoadingItem then makes the count 21,
                    // so the check stays false until the view model posts the longer list.
                    if (dy > 0 && !viewModel.isLoading && !viewModel.isLastPage &&
                        layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                        adapter.showLoadingItem()
                        viewModel.loadMore()
                    }
                }
            })
        }
        // The first posted list also hides the initial spinner. Setting items replaces the loading
        // row with the new list.
        viewModel.workouts.observe(viewLifecycleOwner, Observer { workouts ->
            view.findViewById<View>(R.id.sharedWorkoutsLoading).visibility = View.GONE
            view.findViewById<View>(R.id.sharedWorkoutsEmpty).visibility =
                if (workouts.isEmpty()) View.VISIBLE else View.GONE
            adapter.items = workouts
        })
        // A ViewModel outlives a recreated view, so a list it already holds is reused instead of
        // fetched again.
        if (viewModel.workouts.value == null) {
            viewModel.loadWorkouts(false)
        }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // The current filter travels to the search screen as JSON. The search screen hands a
            // filter back in the same extra, which onActivityResult reads.
            R.id.search -> startActivityForResult(Intent(requireContext(), SearchWorkoutActivity::class.java)
                .putExtra(SearchWorkoutActivity.extraFilter, Gson().toJson(viewModel.filter)), searchRequest)
            R.id.filter -> FilterDialog.newInstance(viewModel.filter).also { it.filterListener = this }
                .show(childFragmentManager, FilterDialog.filterTag)
            R.id.share -> ShareWorkoutBottomSheet().also { it.listener = this }
                .show(childFragmentManager, ShareWorkoutBottomSheet.dialogTag)
        }
        return true
    }

    override fun applyFilter(filter: WorkoutFilter) {
        // A filter equal to the current one skips the reload and the spinner.
        if (filter != viewModel.filter) {
            viewModel.filter = filter
            view?.findViewById<View>(R.id.sharedWorkoutsLoading)?.visibility = View.VISIBLE
            viewModel.loadWorkouts(true)
        }
    }

    override fun shareWorkout(sharedWorkout: SharedWorkout) {
        // The sheet is looked up by tag at result time, since it may have been dismissed
        // meanwhile. A blank message means success: the sheet closes and the list shows the note.
        // Otherwise the message shows on the sheet, so the user can correct the settings.
        viewModel.shareWorkout(sharedWorkout).subscribe({ result ->
            val sheet = childFragmentManager.findFragmentByTag(ShareWorkoutBottomSheet.dialogTag) as? ShareWorkoutBottomSheet
            if (result.message.isBlank()) {
                sheet?.dismiss()
                showMessage(R.string.shared_workouts_shared)
            } else {
                showMessage(result.message, sheet?.view)
            }
        }, {
            val sheet = childFragmentManager.findFragmentByTag(ShareWorkoutBottomSheet.dialogTag)
            showMessage(R.string.shared_workouts_error_share, sheet?.view)
        })
    }

    override fun onLikeResult(liked: Boolean?, workoutId: String, error: String) {
        // A null vote means the adapter found no signed-in user. Otherwise the row has already
        // been updated locally, and only the like is sent, with the dislike left null.
        if (liked == null) showMessage(error) else viewModel.rateWorkout(liked, null, workoutId)
    }

    override fun onDislikeResult(disliked: Boolean?, workoutId: String, error: String) {
        if (disliked == null) showMessage(error) else viewModel.rateWorkout(null, disliked, workoutId)
    }

    /**
     * The row already shows the new save state, so success needs no action. Only a failure is
     * reported, as a connection error.
     */
    override fun onSaveResult(saved: Boolean?, workoutId: String, error: String) {
        if (saved == null) {
            showMessage(error)
        } else {
            GartaNexApp.instance.firebaseRepository.updateWorkoutSharing(null, saved, workoutId)
                .compose(SchedulerProvider.applySingleSchedulers())
                .subscribe({}, { showMessage(R.string.shared_workouts_connection_error) })
        }
    }

    override fun openWorkout(sharedWorkout: SharedWorkout) {
        startActivityForResult(Intent(requireContext(), FullSharedWorkoutActivity::class.java)
            .putExtra(FullSharedWorkoutActivity.sharedWorkoutExtraKey, Gson().toJson(sharedWorkout)), openRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a result without data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // This extra is checked before the request code, so both the search and the workout
        // screens can send the user home.
        if (data.getBooleanExtra(changedExtraKey, false)) {
            // A workout went into the plan: the home screen shows it.
            listener?.showHomeFragment()
        } else if (requestCode == searchRequest) {
            // The search screen returns its filter as JSON. applyFilter reloads only when the
            // filter actually differs.
            applyFilter(Gson().fromJson(data.getStringExtra(SearchWorkoutActivity.extraFilter), WorkoutFilter::class.java))
        }
    }

    /** Shows [message] on [on]: the list, or the share sheet while it is open. */
    private fun showMessage(message: String, on: View? = view) {
        // Shows nothing when on is null, as after the fragment's view is destroyed.
        on?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
    }

    private fun showMessage(message: Int, on: View? = view) {
        on?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
    }

    companion object {
        /** The result extra of the search and workout screens: true when a workout went into the plan. */
        const val changedExtraKey = "EXTRA_WORKOUTS_CHANGED"

        /**
         * Tell the two results apart in onActivityResult. The open request has no branch of its
         * own and acts only through changedExtraKey.
         */
        private const val searchRequest = 1
        private const val openRequest = 2
    }
}
