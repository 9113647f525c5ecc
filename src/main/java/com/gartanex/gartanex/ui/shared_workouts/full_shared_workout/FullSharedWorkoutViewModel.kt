/*
 * Takes a downloaded shared workout, converts its set weights and distances to the units stored in
 * AppPreferences, publishes it through workoutLiveData, then writes its routines into
 * WorkoutRepository2 in one of three ways chosen by an integer type. useDownloadedWorkout drives
 * the path: conversion runs at once on the caller's thread, the result is posted to LiveData on
 * the main scheduler, and saving happens on the io scheduler. SaveResultHandler reads the routines
 * back out of workoutLiveData, so it relies on WorkoutDataConsumer having set that value first.
 */
package com.gartanex.gartanex.ui.shared_workouts.full_shared_workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.FirebaseRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutResult
import com.gartanex.gartanex.data.sync.SyncManager
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.util.UnitConverter
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date

class FullSharedWorkoutViewModel(application: Application) : AndroidViewModel (application) {

    val firebaseRepository: FirebaseRepository
    private val workoutRepository: WorkoutRepository2
    /**
     * Holds the converted workout for the screen to observe; SaveResultHandler also reads its
     * current value to find the routines to save.
     */
    internal val workoutLiveData: MutableLiveData<SharedWorkoutResult>

    init {
        // Throws ClassCastException if the application is not a GartaNexApp.
        firebaseRepository = (application as GartaNexApp).firebaseRepository
        workoutRepository = (application as GartaNexApp).repository
        workoutLiveData = MutableLiveData()
    }

    /**
     * Changes the sets of the given SharedWorkoutData in place and returns that same instance in a
     * Maybe; it is called directly rather than as an Rx operator, so it runs on whatever thread
     * calls useDownloadedWorkout.
     */
    private object UnitConversionFunction : Function<SharedWorkoutData, Maybe<SharedWorkoutData>>  {
        override fun apply(workoutData: SharedWorkoutData) : Maybe<SharedWorkoutData> {
            val currentWeightUnit = AppPreferences.getWeightMetrics()
            val currentDistanceUnit = AppPreferences.getDistanceMetrics()
            // Skips the nested walk when both stored units already match the preferences; weight
            // and distance are checked separately, so a workout whose weight unit matches but
            // distance unit differs only has its distances changed.
            if (currentDistanceUnit != workoutData.distanceMetrics
                    || currentWeightUnit != workoutData.weightMetrics) {
                for (routine in workoutData.routines) {
                    for (exercise in routine.exercises) {
                        // Values of zero or below are left alone. Direction depends only on the
                        // current preference: 1 sends the value through the ToSecondUnit
                        // converter, any other differing value uses ToFirstUnit. For example,
                        // stored weightMetrics 0 with preference 1 sends a weight of 100 through
                        // convertWeightToSecondUnit.
                        for (set in exercise.sets) {
                            //Handle the weight
                            if (currentWeightUnit != workoutData.weightMetrics
                                    && currentWeightUnit == 1
                                    && set.weight > 0) {
                                set.weight =
                                        UnitConverter.convertWeightToSecondUnit(set.weight)

                            } else if (currentWeightUnit != workoutData.weightMetrics
                                    && set.weight > 0) {
                                set.weight =
                                        UnitConverter.convertWeightToFirstUnit(set.weight)

                            }
                            //Handle the distance
                            if (currentDistanceUnit != workoutData.distanceMetrics
                                    && currentDistanceUnit == 1
                                    && set.distance > 0) {
                                set.distance =
                                        UnitConverter.convertDistanceToSecondUnit(set.distance)
                            }
                            else if (currentDistanceUnit != workoutData.distanceMetrics
                                    && set.distance > 0) {
                                set.distance =
                                        UnitConverter.convertDistanceToFirstUnit(set.distance)
                            }
                        }
                    }
                }
            }
            return Maybe.just(workoutData)
        }
    }

    /**
     * Runs on the main scheduler because LiveData.setValue must be called on the main thread; the
     * false flag marks a result that is not an error.
     */
    private class WorkoutDataConsumer internal constructor(private val model: FullSharedWorkoutViewModel) : Consumer<SharedWorkoutData> {
        override fun accept(workoutData: SharedWorkoutData) {
            model.workoutLiveData.value = SharedWorkoutResult(false, workoutData)
        }
    }

    /**
     * Acts only when success is true, which useDownloadedWorkout always passes. The routines come
     * from workoutLiveData, so the !! throws if no workout was posted, turning the Single into an
     * error. A type outside 0 to 2 saves nothing but still emits success.
     */
    private class SaveResultHandler internal constructor(private val model: FullSharedWorkoutViewModel, private val type: Int) : Function<Boolean, Single<Boolean>>  {

        //Wraps the success flag in the returned value
        override fun apply(success: Boolean): Single<Boolean> {
            if (success)
            {
                when (type)
                {
                    // Hands a SaveRoutinesTask to the repository's taskRunner, then triggers
                    // SyncManager.sync().
                    0 -> {
                        model.workoutRepository.taskRunner.execute(
                                WorkoutRepository2.SaveRoutinesTask(
                                model.workoutRepository,
                                model.workoutLiveData.value?.workout!!.routines))
                        SyncManager.sync()
                    }
                    1 -> {
                        model.workoutRepository.addRoutines(
                                model.workoutLiveData.value?.workout!!.routines)
                    }

                    2 -> { // Create an entry stamped with the current time, then add the shared routines
                        // The pattern gives day/month/year, an underscore, then 24-hour hours and
                        // minutes; createWorkout(day).execute() is called before addRoutines.
                        val day = SimpleDateFormat("dd/MM/yyyy_HH:mm").format(Date(System.currentTimeMillis()))
                        model.workoutRepository.createWorkout(day).execute()
                        model.workoutRepository.addRoutines(  model.workoutLiveData.value?.workout!!.routines)
                    }
                }
            }
            return Single.just(success)
        }
    }

    private class LoadErrorConsumer internal constructor(private val model: FullSharedWorkoutViewModel) : Consumer<Throwable> {

        override fun accept(
                error: Throwable
        ) {
            // Only a NullPointerException becomes an error result (true with no workout); any
            // other throwable leaves workoutLiveData unchanged.
            if (error is NullPointerException) {
                model.workoutLiveData.value =
                        SharedWorkoutResult(true, null)
            }
        }
    }

    /**
     * Converts the downloaded workout to the user's units, shows it, then puts its routines into the plan as
     * [type] says: 0 only use, 1 add routines, 2 save and use. Emits whether it went through.
     */
    fun useDownloadedWorkout(data: SharedWorkoutData, type: Int): Single<Boolean> =
        UnitConversionFunction.apply(data).toSingle()
            .observeOn(SchedulerProvider.mainThread())
            .doOnSuccess(WorkoutDataConsumer(this))
            .observeOn(SchedulerProvider.ioScheduler())
            .flatMap { SaveResultHandler(this, type).apply(true) }
}
