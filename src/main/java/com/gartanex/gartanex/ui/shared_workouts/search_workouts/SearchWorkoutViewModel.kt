/*
 * Pages through workout search results from the Firebase repository and publishes them in one
 * LiveData list. searchWorkouts resets paging and replaces the list. loadMore then appends later
 * pages through the nested callbacks. Those callbacks update the isLoadingMore and endReached
 * flags on the same view model. updateWorkoutSharing is a separate write that runs on the IO
 * scheduler.
 */
package com.gartanex.gartanex.ui.shared_workouts.search_workouts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.FirebaseRepository
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.functions.Consumer

class SearchWorkoutViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: FirebaseRepository

    /**
     * Accumulated results; loadMore adds to this same list in place, so searchWorkouts must have
     * set a list first.
     */
    val workouts = MutableLiveData<MutableList<SharedWorkout>>()
    var query: String = ""

    var isLoading = false
    var isLoadingMore = false
    /**
     * Zero-based index of the last page requested; the offset sent is page * pageSize.
     */
    var page = 0
    var endReached = false

    /**
     * Sent unchanged with every query, so a change only affects the next search or page.
     */
    var filter = WorkoutFilter()

    init {
        repository = (application as GartaNexApp).firebaseRepository
    }

    fun searchWorkouts(query: String) {
        this.query = query
        this.isLoading = true
        this.isLoadingMore = false
        this.page = 0
        // page is 0 here, so the offset agrees with loadMore's page * pageSize formula.
        repository.queryWorkouts(query, this.page, pageSize, filter)
            .compose(SchedulerProvider.ioToMain())
            .subscribe(Consumer<List<SharedWorkout>> {
                endReached = false
                // A page shorter than the page size means there are no more results
                if(it.size < pageSize) {
                    endReached = true
                }
                // Replaces rather than appends, dropping results of any earlier query.
                this.workouts.value = it.toMutableList()
                isLoading = false
            }, Consumer<Throwable> {
                // On error the previous list stays published and endReached keeps its old value.
                isLoading = false
            })
    }

    fun updateWorkoutSharing(isShared: Boolean?, isPublic: Boolean?, workoutId: String) {
        // Subscribed with no callbacks, so nothing here reacts to completion.
        repository.updateWorkoutSharing(isShared, isPublic, workoutId).compose(SchedulerProvider.ioOnly()).subscribe()
    }

    /**
     * Example: if page 1 returns 7 of 20 items, they are appended and endReached becomes true.
     */
    class LoadMoreSuccessCallback(private val model: SearchWorkoutViewModel): Consumer<List<SharedWorkout>> {
        override fun accept(workouts: List<SharedWorkout>) {
            model.endReached = false
            if(workouts.size < pageSize) {
                model.endReached = true
            }
            model.workouts.value!!.addAll(workouts)
            // Reassigning the same list notifies observers after addAll changed it in place.
            model.workouts.value = model.workouts.value
            model.isLoadingMore = false
        }
    }

    class LoadMoreErrorCallback(private val model: SearchWorkoutViewModel): Consumer<Throwable> {
        override fun accept(error: Throwable?) {
            model.isLoadingMore = false
        }
    }


    /** Loads the next page of the current search. */
    fun loadMore() {
        isLoadingMore = true
        // Incremented before the request: after a search, page becomes 1 and the offset is 1 * 20
        // = 20.
        page++
        repository.queryWorkouts(query, page * pageSize, pageSize, filter)
            .compose(SchedulerProvider.ioToMain())
            .subscribe(LoadMoreSuccessCallback(this), LoadMoreErrorCallback(this))
    }

    companion object {
        /**
         * Shared by all instances; it sets the page length and is the threshold below which a page
         * marks the end.
         */
        private var pageSize = 20
    }
}
