/*
 * Holds routine state for a routine screen. Repository counters and flags are read through
 * getters. A mapper class writes a loaded exercise list into the view model's private fields: it
 * keeps copies in routines, sets routinesData and returns that same LiveData. Two comparators
 * order exercises by ascending position.
 */
package com.gartanex.gartanex.ui.routine

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.db.entities.Exercise

class RoutineViewModel(application: Application) : AndroidViewModel(application) {
    // Keeps copies of the loaded exercises and publishes the loaded list
    class RoutineCopyMapper(private val model: RoutineViewModel):
            Function<List<Exercise>, LiveData<List<Exercise>>> {
        override fun apply(input: List<Exercise>): LiveData<List<Exercise>> {
            // routines holds the results of it.copy(), kept apart from the list published in
            // routinesData.
            model.routines = input.map { it.copy() }
            // Assigning value calls setValue, which must happen on the main thread.
            model.routinesData.value = input
            return model.routinesData
        }
    }

    internal class RoutineIndexComparator :
        Comparator<Exercise> {
        override fun compare(o1: Exercise, o2: Exercise): Int {
            // This sorts by ascending position. For example, positions 2 and 5 compare negative,
            // so 2 comes first.
            return (o1.position compareTo o2.position)
        }
    }

    internal class RoutinePositionComparator:
        Comparator<Exercise> {
        override fun compare(o1: Exercise, o2: Exercise): Int {
            // The logic is the same as RoutineIndexComparator.
            return (o1.position compareTo o2.position)
        }
    }

    /**
     * The cast throws ClassCastException if the Application is not GartaNexApp.
     */
    internal var repository: WorkoutRepository2 = (application as GartaNexApp).repository

    internal var selectedIndex = 0
    var selectedRoutineId: Long = -1

    val routineCount: LiveData<Int> get() = repository.routineCount
    val dayCount: LiveData<Int> get() = repository.dayCount
    val isLoading: LiveData<Boolean> get() = repository.loading
    val maxCount: LiveData<Int> get() = repository.maxCount
    val isEmpty: LiveData<Boolean> get() = repository.isEmpty

    private val routinesCache: MutableMap<Int, List<Exercise>> = HashMap()
    private val routinesData = MutableLiveData<List<Exercise>>()
    private var routines: List<Exercise> = listOf()
    private var firstLoad = true
}
