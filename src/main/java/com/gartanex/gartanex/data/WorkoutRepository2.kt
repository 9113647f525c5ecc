package com.gartanex.gartanex.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.gartanex.gartanex.data.db.AppDatabase
import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem
import com.gartanex.gartanex.data.db.entities.history.WorkoutHistoryItem
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.Single
import java.util.Date

/** The app's local data: the database and the state the screens share. */
class WorkoutRepository2(val database: AppDatabase) {
    /** Whether the user bought pro; seeded from the saved flag. */
    val proUser = MutableLiveData<Boolean>(AppPreferences.isProUser())

    /** Whether a non-anonymous account is signed in. */
    val signedIn = MutableLiveData<Boolean>(false)

    val backPressCount = MutableLiveData<Int>(0)

    /** Set when a purchase failed away from the main screen, shown there once. */
    var purchaseError = false

    /** Bumped by the settings screen when a setting changes. */
    val version = MutableLiveData<Int>(0)

    /** The sets done for one exercise in past workouts, newest first; read on the io threads. */
    fun getExerciseHistory(name: String): Single<List<ExerciseHistoryItem>> =
        Single.fromCallable { database.historyQueries.getExerciseHistory(name) }.subscribeOn(SchedulerProvider.ioScheduler())

    /** The past workout of that date with its exercises; read on io, delivered on the main thread. */
    fun getWorkoutHistoryItem(date: Date): Single<WorkoutHistoryItem> =
        Single.fromCallable { database.historyQueries.getWorkout(date) }.compose(SchedulerProvider.applySingleSchedulers())

    /** Removes the past workout of that date from the history; run it off the main thread. */
    class DeleteWorkoutAction(private val repository: WorkoutRepository2, private val date: Date) : () -> Unit {
        override fun invoke() = repository.database.historyQueries.deleteWorkout(date)
    }

    /** How many body measurements are stored. */
    val metricCount: LiveData<Int> by lazy { Transformations.map(database.bodyMetricDao.loadAll()) { it.size } }
}
