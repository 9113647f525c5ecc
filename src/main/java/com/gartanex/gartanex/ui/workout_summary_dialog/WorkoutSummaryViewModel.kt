package com.gartanex.gartanex.ui.workout_summary_dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.data.db.entities.history.WorkoutPlayerHistory
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.Single
import java.util.Date

class WorkoutSummaryViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Construction throws ClassCastException unless the running Application is a GartaNexApp.
     */
    private val repository: WorkoutRepository2 =
        (application as GartaNexApp).repository

    /** The saved workout and the number of its sets. */
    val summary = MutableLiveData<WorkoutPlayerHistory>()
    val setCount = MutableLiveData<Int>()

    /** Reads the history workout of [date] (ms). */
    fun load(date: Long) {
        val history = repository.database.routineHistoryDao
        Single.fromCallable { Pair(history.getWorkout(Date(date)), history.countSets(Date(date))) }
            .compose(SchedulerProvider.applySingleSchedulers())
            .subscribe({ (workout, sets) ->
                workout?.let { summary.value = it }
                setCount.value = sets
            }, { it.printStackTrace() })
    }
}
