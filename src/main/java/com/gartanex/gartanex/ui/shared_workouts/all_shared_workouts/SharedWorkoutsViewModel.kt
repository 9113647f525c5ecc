/*
 * Keeps the shared workouts shown to the user in a LiveData and fills it from the Firebase
 * repository page by page. loadWorkouts replaces the list, either from a live stream when only
 * sortBy is set or from a one-page query. loadMore then appends pages through
 * AppendWorkoutsConsumer. isLastPage and isLoading are shared with that consumer. shareWorkout
 * builds shared data from the local database and puts the result at the top of the list.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.data.FirebaseRepository
import com.gartanex.gartanex.data.ShareWorkoutOnSubscribe
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.ShareWorkoutResult
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Shared workouts view model keeps a LiveData of shared workouts and takes care of loading those
 * From firebase or rating them
 */
class SharedWorkoutsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        /**
         * Workouts asked for per request; a reply with fewer items marks the last page, e.g. 13 of
         * 20 sets isLastPage.
         */
        private var pageSize = 20

        fun getPageSize(): Int {
            return pageSize
        }
    }

    private val repository: WorkoutRepository2 = (application as GartaNexApp).repository
    private val firebaseRepository: FirebaseRepository = (application as GartaNexApp).firebaseRepository

    // LiveData
    internal val workouts: MutableLiveData<MutableList<SharedWorkout>> = MutableLiveData()

    // Used when querying page from FireStore
    internal var isLastPage: Boolean = false
    /**
     * Set at the start of loadWorkouts and cleared when its request succeeds or fails.
     */
    internal var isLoading: Boolean = false


    /**
     * Start index for queryWorkouts: loadWorkouts sets it to 0 and loadMore to the current list
     * size.
     */
    private var offset = 0

    /**
     * Only loadWorkouts stores its subscription here; loadMore subscriptions are not kept.
     */
    private var disposable: Disposable? = null

    var filter = WorkoutFilter()


    /**
     * The Single is subscribed with no callbacks, so the caller gets nothing back.
     */
    fun rateWorkout(liked: Boolean?, disliked: Boolean?, workoutId: String) {

        firebaseRepository
            .rateWorkout(
                liked, disliked, workoutId
            )
            .compose(SchedulerProvider.applySingleSchedulers())
            .subscribe()
    }

    /**
     * Share a workout by first loading user routines
     * @param workoutToShare: user shared workout settings
     */
    fun shareWorkout(workoutToShare: SharedWorkout): Single<ShareWorkoutResult> {

        // Nothing runs until the Single is subscribed; the database reads and the blocking share
        // call run inside this block.
        return Single.create<ShareWorkoutResult> { emitter ->

            val exercises = repository.database.exerciseDao.getAll()
            val userRoutines = repository.database.routineDao.getAll()
            val sets = repository.database.exerciseSetDao.getAll()

            val routines: List<FirebaseRoutine> = FirebaseRepository.toFirebaseRoutines(
                exercises = exercises,
                photos = repository.database.exercisePhotoDao.getAll(),
                routines = userRoutines,
                exerciseSets = sets
            )

            val weightMetrics = AppPreferences.getWeightMetrics()
            val distanceMetrics = AppPreferences.getDistanceMetrics()

            val sharedWorkout = SharedWorkoutData("", 0, weightMetrics, distanceMetrics, routines.toMutableList())

            // Can't share empty workouts
            if (sharedWorkout.routines.any { it.exercises.isEmpty() }) {

                // An empty routine is reported as a successful result carrying a message, not as
                // an error signal.
                val error = GartaNexApp.instance.getString(R.string.shared_workouts_error_empty_workout)
                emitter.onSuccess(ShareWorkoutResult(error))
                return@create
            }

            // blockingGet waits for ShareWorkoutOnSubscribe on this thread; an error it signals is
            // rethrown here and Single.create passes it to the outer subscriber.
            val result = Single.create(
                ShareWorkoutOnSubscribe(
                    repository = firebaseRepository,
                    sharedWorkout = sharedWorkout,
                    userSharedWorkout = workoutToShare
                )
            ).blockingGet()

            // A blank message means success. The workout is put first and any entry with the same
            // id is dropped, e.g. [A, B, C] sharing B gives [B, A, C].
            if (result.message.isBlank()) {

                // The new workout goes to the top of the list.
                // The observed list may hold it already: it stands there once.
                workouts.postValue((listOf(result.workout!!) + workouts.value!!.filter { it.id != result.workout!!.id }).toMutableList())

            }

            emitter.onSuccess(result)
        }.compose(SchedulerProvider.applySingleSchedulers())
    }

    /**
     * Load workouts from the first page
     * @param reset if true, any loading request in progress is abandoned.
     */
    fun loadWorkouts(reset: Boolean) {

        // Without reset the earlier subscription stays active and can still write to workouts,
        // since only the reference is replaced below.
        if (reset) {
            disposable?.dispose()
        }

        offset = 0
        isLoading = true

        // Built from the current sortBy alone; comparing filter with it picks the live path or the
        // query path.
        val defaultFilter = WorkoutFilter(filter.sortBy)


        if (filter == defaultFilter) {

            // Each emission of the stream replaces the whole list with ToListMapper's mutable
            // copy.
            disposable = firebaseRepository.observeWorkouts(filter, pageSize)
                .compose(SchedulerProvider.applyFlowableSchedulers())
                .flatMap(ToListMapper)
                .compose(SchedulerProvider.applyFlowableSchedulers())
                .subscribe({
                    isLastPage = false
                    if (it.size < getPageSize()) {
                        isLastPage = true
                    }
                    workouts.value = it
                    isLoading = false
                }, { isLoading = false })
        } else {

            // One page from offset 0; the list is replaced, not appended to.
            disposable = firebaseRepository.queryWorkouts("", offset, pageSize, filter)
                .compose(SchedulerProvider.applySingleSchedulers())
                .subscribe({
                    isLastPage = false
                    if (it.size < getPageSize()) {
                        isLastPage = true
                    }
                    workouts.value = it.toMutableList()
                    isLoading = false
                }, { isLoading = false })

        }
    }

    /** Loads the next page after the workouts shown, in the filter's order. */
    fun loadMore() {
        isLoading = true
        // The offset is the number of workouts already shown, e.g. 40 after two full pages.
        offset = workouts.value?.size ?: 0
        // Success goes to AppendWorkoutsConsumer, which sets isLastPage, appends and clears
        // isLoading; an error only clears isLoading.
        firebaseRepository.queryWorkouts("", offset, pageSize, filter)
            .compose(SchedulerProvider.applySingleSchedulers())
            .subscribe(AppendWorkoutsConsumer(this), Consumer { isLoading = false })
    }
}
