package com.gartanex.gartanex.ui.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.q
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.FirebaseRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutResult
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.w

class ProfileViewModel(application: Application): AndroidViewModel(application) {
    val sharedWorkoutsData = q<MutableList<SharedWorkout>>()
    private val firebaseRepository: FirebaseRepository = (application as GartaNexApp).getFirebaseRepository()
    private val repository: WorkoutRepository2 = (application as GartaNexApp).getRepository()
    private var loaded = false

    private class WorkoutListConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(o: T) {
            // The unchecked cast fails on elements that are not SharedWorkout. Reversing puts the
            // last item first, so [A, B, C] is stored as [C, B, A], in a new mutable list that the
            // update mapper can change in place.
            model.sharedWorkoutsData.a((o as List<SharedWorkout>).reversed().toMutableList())
        }
    }

    private class EmptyListConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(o: T) {
            model.sharedWorkoutsData.a(mutableListOf())
        }
    }

    private class EmptyListAction(private val model: ProfileViewModel): Action {
        override fun run() {
            model.sharedWorkoutsData.a(mutableListOf())
        }
    }

    private class SharedWorkoutsRefreshConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(o: T) {
            model.sharedWorkoutsData.a((o as List<SharedWorkout>).reversed().toMutableList())
        }
    }

    private class ReemitConsumer<T>(private val model: ProfileViewModel): Consumer<T> {
        override fun accept(o: T) {
            model.sharedWorkoutsData.a(model.sharedWorkoutsData.b())
        }
    }

    private class ReemitAction(private val model: ProfileViewModel): Action {
        override fun run() {
            model.sharedWorkoutsData.a(model.sharedWorkoutsData.b())
        }
    }

    // Passes an error message on, or replaces the updated workout in the list and emits an empty string
    private class SharedWorkoutUpdateMapper(private val model: ProfileViewModel):
            Function<SharedWorkoutResult, w<String>> {
        override fun apply(update: SharedWorkoutResult): w<String> {
            // A non-blank error returns before the workout is read, so workout may be null only in
            // that case.
            if(update.error.isNotBlank()) {
                return w.a(update.error)
            }
            // Only the first workout with a matching id is found. If none matches, pos is -1 and
            // the assignment below throws. A null workout with a blank error throws
            // NullPointerException here.
            val pos = model.sharedWorkoutsData.b()!!.indexOfFirst { it.id == update.workout!!.id }
            // Replacing in place keeps the list's order and length.
            model.sharedWorkoutsData.b()!![pos] = update.workout!!
            model.sharedWorkoutsData.a(model.sharedWorkoutsData.b())
            return w.a("")
        }
    }
}
