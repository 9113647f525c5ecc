/*
 * Holds state for sorting a workout's exercises: an exercise list, a sort mode and a rest time,
 * the last two starting at 0. ExercisesConsumer copies each emitted exercise list into exercises,
 * and NoOpConsumer swallows any error it receives.
 */
package com.gartanex.gartanex.ui.workout_player_sort

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.db.entities.Exercise

import io.reactivex.functions.Consumer

class PlayerSortViewModel(application: Application) : AndroidViewModel(application) {

    val dataStore: WorkoutRepository2

    val exercises: MutableLiveData<MutableList<Exercise>>
    private val sortMode: MutableLiveData<Int>

    init {
        dataStore = (application as GartaNexApp).repository
        exercises = MutableLiveData()
        sortMode = MutableLiveData<Int>().apply { value = 0 }
    }

    private class ExercisesConsumer<T>(private val model: PlayerSortViewModel) :
        Consumer<List<Exercise>> {
        override fun accept(exercises: List<Exercise>) {
            // setValue must run on the main thread; toMutableList copies, so edits made through
            // exercises leave the emitted list untouched.
            model.exercises.value = exercises.toMutableList()
        }
    }

    private object NoOpConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }

    /** The rest between exercises (s) chosen for this workout. */
    val restData = MutableLiveData<Int>(0)
}
