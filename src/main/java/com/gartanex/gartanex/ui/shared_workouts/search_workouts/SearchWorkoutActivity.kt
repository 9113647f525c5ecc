/*
 * Shows shared workouts that match a typed query and a filter, with the query, filter, loading
 * flags and result list kept in SearchWorkoutViewModel so they survive recreation. The filter
 * arrives as JSON in the launching intent. Submitting a query or changing the filter shows the
 * spinner and calls searchWorkouts, and the workouts observer then switches between the list and
 * the no-results view. Scrolling to the end calls loadMore. On leaving, the current filter goes
 * back to the caller as JSON, and a changed flag is added when an opened workout reports a change.
 */
package com.gartanex.gartanex.ui.shared_workouts.search_workouts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.AllSharedWorkoutsFragment
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.FilterDialog
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.adapter.SharedWorkoutsAdapter
import com.gartanex.gartanex.ui.shared_workouts.full_shared_workout.FullSharedWorkoutActivity
import kotlinx.android.synthetic.main.activity_search_workout.*

class SearchWorkoutActivity : AppCompatActivity(), FilterDialog.FilterListener, SharedWorkoutsAdapter.Listener {

    private lateinit var adapter: SharedWorkoutsAdapter
    private lateinit var viewModel: SearchWorkoutViewModel

    // Created when the activity is constructed so that the scroll listener below can read
    // positions from the same manager the list uses.
    private var layoutManager = LinearLayoutManager(this)

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy > 0) { //check for scroll down
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Skips paging while a first load or another page is in flight, or after the last
                // page, so no duplicate requests are made.
                if (!viewModel.isLoading && !viewModel.isLoadingMore && !viewModel.endReached) {
                    // Fires once the last item is on screen. For example, 6 visible children
                    // starting at position 14 with 20 items gives 6 + 14 >= 20. Lists shorter than
                    // 5 items never page.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= 5
                    ) {
                        loadMoreResults()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The same key reads the incoming filter and writes the returned one.
         */
        val extraFilter = "EXTRA_FILTER"
        private const val REQUEST_CODE = 28
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_workout)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        sharedWorkouts.layoutManager = layoutManager
        sharedWorkouts.addOnScrollListener(scrollListener)
        adapter = SharedWorkoutsAdapter(false)
        adapter.listener = this
        sharedWorkouts.adapter = adapter
        viewModel = ViewModelProviders.of(this).get(SearchWorkoutViewModel::class.java)
        // The launching intent must carry this extra, or the `!!` throws. The filter is re-read
        // from the intent on every onCreate, including recreation, which replaces any filter the
        // ViewModel still held.
        viewModel.filter = Gson().fromJson(intent.extras!!.getString(extraFilter),
                WorkoutFilter::class.java)
        // Restores the view after recreation from the ViewModel state. When a query exists and
        // nothing is loading, the observer below restores the list, because LiveData redelivers
        // its last value.
        when {
            viewModel.query.isBlank() -> {
                sharedWorkouts.visibility = View.GONE
                loading.visibility = View.GONE
                noResults.visibility = View.GONE
                emptySearch.visibility = View.VISIBLE
            }
            viewModel.isLoading -> showLoading()
            viewModel.isLoadingMore -> {
                showResults()
                adapter.showLoadingItem()
            }
        }
        viewModel.workouts.observe(this, Observer { workouts ->
            if (workouts == null) return@Observer
            // An empty list from a finished search shows the no-results view. A null value is
            // ignored.
            if (workouts.isEmpty()) {
                sharedWorkouts.visibility = View.GONE
                loading.visibility = View.GONE
                noResults.visibility = View.VISIBLE
                emptySearch.visibility = View.GONE
            } else {
                showResults()
                // The adapter receives the whole list each time, including pages appended by
                // loadMore.
                adapter.items = workouts
            }
        })
    }

    fun showLoading() {
        sharedWorkouts.visibility = View.GONE
        loading.visibility = View.VISIBLE
        noResults.visibility = View.GONE
        emptySearch.visibility = View.GONE
    }

    fun showResults() {
        sharedWorkouts.visibility = View.VISIBLE
        loading.visibility = View.GONE
        noResults.visibility = View.GONE
        emptySearch.visibility = View.GONE
    }

    // The footer spinner is shown before the request, and the results observer replaces the
    // adapter items when the next page arrives.
    private fun loadMoreResults() {
        adapter.showLoadingItem()
        viewModel.loadMore()
    }

    override fun onLikeResult(liked: Boolean?, workoutId: String, error: String) {
        // A null liked value means the request failed, so only the error is shown and the
        // ViewModel is left unchanged.
        if (liked == null) {
            Snackbar.make(coordinator, error, Snackbar.LENGTH_LONG).show()
            return
        }
        viewModel.updateWorkoutSharing(liked, null, workoutId)
    }

    override fun onSaveResult(saved: Boolean?, workoutId: String, error: String) {
        // As with likes, a null value means failure. Otherwise only the saved state is passed,
        // with null for the like state.
        if (saved == null) {
            Snackbar.make(coordinator, error, Snackbar.LENGTH_LONG).show()
            return
        }
        viewModel.updateWorkoutSharing(null, saved, workoutId)
    }

    override fun openWorkout(sharedWorkout: SharedWorkout) {
        val intent = Intent(this, FullSharedWorkoutActivity::class.java)
        intent.putExtra(FullSharedWorkoutActivity.sharedWorkoutExtraKey, Gson().toJson(sharedWorkout))
        // The request code lets onActivityResult recognise the return from this screen.
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_search_workout)
        val item = menu!!.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        searchView.setIconifiedByDefault(false)
        searchView.requestFocus()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Blank queries and a repeat of the current query are ignored, so resubmitting
                // does not reload. Returning false leaves the SearchView's default submit handling
                // in place.
                if (query != null && query.isNotBlank()) {
                    if (query != viewModel.query) {
                        showLoading()
                        viewModel.searchWorkouts(query)
                    }
                }
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
        // Refills the box after recreation without submitting, so no new search starts.
        if (viewModel.query.isNotBlank()) {
            searchView.setQuery(viewModel.query, false)
        }
        return true
    }

    override fun applyFilter(filter: WorkoutFilter) {
        // Only a real change reruns the search. invalidateOptionsMenu makes onPrepareOptionsMenu
        // pick the matching filter icon.
        if (filter != viewModel.filter) {
            viewModel.filter = filter
            if (viewModel.query.isNotBlank()) {
                showLoading()
                viewModel.searchWorkouts(viewModel.query)
            }
            invalidateOptionsMenu()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> onBackPressed()
            (R.id.filter) -> {
                // The dialog reports back through applyFilter because this activity is set as its
                // listener.
                val filterDialog = FilterDialog.newInstance(viewModel.filter)
                filterDialog.filterListener = this
                filterDialog.show(supportFragmentManager, FilterDialog.filterTag)
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val defaultFilter = WorkoutFilter()
        // Uses equality with a default-constructed WorkoutFilter. An unchanged filter shows the
        // plain icon, and any other filter shows the remove icon.
        if (defaultFilter == viewModel.filter) {
            menu!!.findItem(R.id.filter).icon = VectorDrawableCompat.create(resources, R.drawable.ic_filter, null)
        }
        else {
            menu!!.findItem(R.id.filter).icon = VectorDrawableCompat.create(resources, R.drawable.ic_filter_remove, null)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    // return the current filter to the calling activity
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(extraFilter, Gson().toJson(viewModel.filter))
        setResult(Activity.RESULT_OK, intent)
        finish()
        // Passing zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the opened workout returns RESULT_OK, this screen closes at once. It passes the
        // filter and the changed flag on so the caller can refresh.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent()
                intent.putExtra(extraFilter, Gson().toJson(viewModel.filter))
                intent.putExtra(AllSharedWorkoutsFragment.changedExtraKey, true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // These adapter callbacks are required by the interface but do nothing here.
    override fun onWorkoutChanged(sharedWorkout: SharedWorkout) {}
    override fun onWorkoutIdChanged(workoutId: String) {}

}
