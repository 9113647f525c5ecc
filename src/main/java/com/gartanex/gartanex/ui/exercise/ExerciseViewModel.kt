/*
 * Keeps the exercise being edited in a MutableLiveData that AddEditExerciseActivity both changes
 * and observes. Methods here either change it in place without notifying, as setRestTime does, or
 * also reassign it to itself so observers redraw, as setExerciseType does. The two nested classes
 * plug into the activity's Rx chains: one merges the muscle lists, and one publishes a loaded
 * exercise.
 */
package com.gartanex.gartanex.ui.exercise

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ExerciseViewModel(application: Application): AndroidViewModel(application) {
    var repository: WorkoutRepository2 = (application as GartaNexApp).repository

    /**
     * Set by the activity when the user picks a color; a catalog pick checks it and then keeps
     * that color.
     */
    var colorPicked :Boolean = false

    val currentExercise = MutableLiveData<Exercise>()

    /**
     * Changing the type drops every set, turns rest off (-1), and starts over with a single blank
     * ExerciseSet before republishing.
     */
    fun setExerciseType(type :ExerciseType) {
        currentExercise.value?.exerciseType = type
        currentExercise.value?.sets?.clear()
        currentExercise.value?.restTime = -1
        when (type) {
            ExerciseType.WEIGHTS -> currentExercise.value?.sets?.add(ExerciseSet())
            ExerciseType.NONWEIGHTS -> currentExercise.value?.sets?.add(ExerciseSet())
        }
        currentExercise.value = currentExercise.value
    }

    fun setRestTime(restTime :Int) {
        currentExercise.value?.restTime = restTime
    }

    fun getLoading(): LiveData<Boolean> {
        return repository.loading
    }

    // Puts the given muscles before the built-in ones, dropping case-insensitive duplicates
    class MuscleListFunction(
            private val model: ExerciseViewModel
    ) : Function<List<String>,Single<List<String>>> {
        /**
         * distinctBy keeps the first match, so a muscle given here wins over a built-in one with
         * the same name. For example, "Chest" given here and "chest" built in leave only "Chest".
         */
        override fun apply(muscles: List<String>): Single<List<String>> {
            val newList = model.getApplication<GartaNexApp>().resources
                    .getStringArray(com.gartanex.gartanex.R.array.muscles).toMutableList()
            newList.addAll(0, muscles)
            return Single.just(newList.distinctBy { it.toLowerCase() })
        }
    }

    /**
     * Publishes an exercise loaded by id as the one being edited.
     */
    class ExerciseConsumer(private val model :ExerciseViewModel): Consumer<Exercise> {
        override fun accept(exercise: Exercise?) {
            model.currentExercise.value = exercise
        }
    }
}
