/*
 * Holds the user's shared workouts in sharedWorkoutsData and defines RxJava callback objects that
 * write into it. Each consumer or action class keeps a reference to the view model and posts to
 * that LiveData. List results are reversed before posting, the empty-list callbacks post a new
 * empty list whatever they receive, and the re-emit callbacks post the current value again to
 * notify observers. editSharedWorkout sends an edit through the Firebase repository, and then the
 * update mapper either passes on a message or replaces the matching workout and posts the list.
 */
package com.gartanex.gartanex.ui.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.FirebaseRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.ShareWorkoutResult
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single

class ProfileViewModel(application: Application): AndroidViewModel(application) {
    /**
     * postValue, unlike setValue, may be called from a background thread, so the callbacks below
     * can run on any scheduler.
     */
    val sharedWorkoutsData = MutableLiveData<MutableList<SharedWorkout>>()
    val firebaseRepository: FirebaseRepository = (application as GartaNexApp).firebaseRepository
    val workoutRepository: WorkoutRepository2 = (application as GartaNexApp).repository
    var loaded = false

    private class WorkoutListConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(workouts: T) {
            // The unchecked cast expects a List of SharedWorkout. The order is flipped, so [a, b,
            // c] is posted as [c, b, a].
            model.sharedWorkoutsData.postValue((workouts as List<SharedWorkout>).reversed().toMutableList())
        }
    }

    private class EmptyListConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        /**
         * The received value is ignored.
         */
        override fun accept(value: T) {
            model.sharedWorkoutsData.postValue(mutableListOf())
        }
    }

    private class EmptyListAction(private val model: ProfileViewModel): Action {
        override fun run() {
            model.sharedWorkoutsData.postValue(mutableListOf())
        }
    }

    private class SharedWorkoutsRefreshConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(workouts: T) {
            model.sharedWorkoutsData.postValue((workouts as List<SharedWorkout>).reversed().toMutableList())
        }
    }

    private class ReemitConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(value: T) {
            // The same list object is posted again, so observers are notified even though nothing
            // in it changed.
            model.sharedWorkoutsData.postValue(model.sharedWorkoutsData.value)
        }
    }

    private class ReemitAction(private val model: ProfileViewModel): Action {
        override fun run() {
            model.sharedWorkoutsData.postValue(model.sharedWorkoutsData.value)
        }
    }

    // Passes an error message on, or replaces the updated workout in the list and emits an empty string
    private class SharedWorkoutUpdateMapper(private val model: ProfileViewModel):
            Function<ShareWorkoutResult, Single<String>> {
        override fun apply(update: ShareWorkoutResult): Single<String> {
            // A non-blank message short-circuits the update, and the list is left unchanged.
            if(update.message.isNotBlank()) {
                return Single.just(update.message)
            }
            // The entry is matched by id. The posted list is modified in place, so observers
            // holding it see the change before the post arrives.
            val pos = model.sharedWorkoutsData.value!!.indexOfFirst { it.id == update.workout!!.id }
            model.sharedWorkoutsData.value!![pos] = update.workout!!
            model.sharedWorkoutsData.postValue(model.sharedWorkoutsData.value)
            return Single.just("")
        }
    }

    /** Stores the edited details of one of the user's shared workouts: "" when done, else why not. */
    fun editSharedWorkout(sharedWorkout: SharedWorkout): Single<String> =
        firebaseRepository.editSharedWorkout(sharedWorkout)
            .flatMap(SharedWorkoutUpdateMapper(this))
            .compose(SchedulerProvider.applySingleSchedulers())
}
