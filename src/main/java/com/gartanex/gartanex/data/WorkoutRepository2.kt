package com.gartanex.gartanex.data

import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.data.db.AppDatabase
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.model.WorkoutPlayer
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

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

    /** Whether a workout is being played. */
    val isPlaying = MutableLiveData<Boolean>(false)

    private var lastAddedExerciseId = 0L

    /** The routine's exercises by position with their sets and photos, handed on on the main thread. */
    fun loadExercises(routineId: Long): Single<MutableList<Exercise>> = Single.fromCallable {
        database.exerciseDao.getRoutineExercises(routineId).onEach {
            it.sets = database.exerciseSetDao.getExerciseSets(it.id).toMutableList()
            it.photos = database.exercisePhotoDao.getExercisePhotos(it.id).toMutableList()
        }.toMutableList()
    }.compose(SchedulerProvider.applySingleSchedulers())

    /** A free id for an exercise added during a workout: past the plan's ids and those handed out. */
    fun queryAddExercise(): Long {
        val maxId = Single.fromCallable { database.exerciseDao.getMaxId() }.subscribeOn(Schedulers.io()).blockingGet()
        lastAddedExerciseId = maxOf(maxId, lastAddedExerciseId) + 1
        return lastAddedExerciseId
    }

    /**
     * Writes the played values of the workout's sets into the plan and adds the exercises added
     * while playing to the routine, with their played sets.
     */
    class SaveWorkoutSingle(
        private val repository: WorkoutRepository2,
        private val workoutPlayer: WorkoutPlayer,
        private val addedExercises: List<Exercise>
    ) : SingleOnSubscribe<Any> {
        override fun subscribe(emitter: SingleEmitter<Any>) {
            val db = repository.database
            db.runInTransaction(Runnable {
                var position = db.exerciseDao.getRoutineExercises(workoutPlayer.routineId).maxOfOrNull { it.position } ?: -1
                for (played in workoutPlayer.exercises) {
                    val added = addedExercises.find { it.id == played.id }
                    if (added != null) {
                        db.exerciseDao.insert(added.copy(routineId = workoutPlayer.routineId, position = ++position))
                        added.photos.forEach { db.exercisePhotoDao.insert(it.copy(id = 0, exerciseId = added.id)) }
                    }
                    for (set in played.sets) {
                        if (added != null) db.exerciseSetDao.insert(ExerciseSet(0, played.id, set.index.toLong(), set.weight,
                            set.count, set.reps, set.distance, set.duration))
                        else if (set.id > 0) db.exerciseSetDao.updateValues(set.id, set.reps, set.weight, set.duration, set.distance)
                    }
                }
            })
            emitter.onSuccess(true)
        }
    }
}
