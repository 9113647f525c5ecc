/*
 * Exposes workout data as LiveData. The routine list and exercise count come from the repository's
 * DAOs the first time each is read. Loading state and day count are looked up on the repository on
 * every access.
 */
package com.gartanex.gartanex.ui.my_workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class MyWorkoutViewModel(application: Application): AndroidViewModel(application) {
    /**
     * The cast requires the Application to be GartaNexApp and throws ClassCastException
     * otherwise.
     */
    private var repository: WorkoutRepository2 = (application as GartaNexApp).repository

    /**
     * Because this is lazy, the DAO query runs once, on first read, and every later read returns
     * that same object.
     */
    val allRoutinesData by lazy { repository.database.routineDao.getAllRoutines() }
    val exerciseCountData by lazy { repository.database.exerciseDao.getExerciseCount() }

    /**
     * These custom getters read the repository property on each access instead of storing it.
     */
    val routinesLoading: LiveData<Boolean> get() = repository.loading
    val dayCount: LiveData<Int> get() = repository.dayCount

    internal var selectedPosition = MutableLiveData<Int>()
    var refreshing = false
}
