package com.gartanex.gartanex.data

import com.gartanex.gartanex.data.db.entities.Exercise
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import workout.model.ExercisePhoto
import workout.model.WorkoutSet
import java.util.concurrent.Callable

/** Loads one exercise of the plan with its sets and photos. */
class ExerciseByIdSource(private val repository: WorkoutRepository2, private val id: Long) : SingleOnSubscribe<Exercise> {
    override fun subscribe(emitter: SingleEmitter<Exercise>) {
        emitter.onSuccess(repository.loadExercises().first { it.id == id })
    }
}

/** The muscles of the stored exercises. */
class MusclesSource(private val repository: WorkoutRepository2) : SingleOnSubscribe<List<String>> {
    override fun subscribe(emitter: SingleEmitter<List<String>>) {
        emitter.onSuccess(repository.database.exerciseDao.getMuscles())
    }
}

/**
 * Stores an exercise with its sets and photos: a new one (id 0) goes after the routine's last
 * exercise; an existing one is updated and its sets and photos written again. Emits its id.
 */
class SaveExerciseSource(private val repository: WorkoutRepository2, private val exercise: Exercise) : SingleOnSubscribe<Long> {
    override fun subscribe(emitter: SingleEmitter<Long>) {
        val db = repository.database
        val id = db.runInTransaction(Callable {
            val row = workout.model.Exercise(exercise.id, exercise.routineId, exercise.name, exercise.position,
                exercise.muscle, exercise.exerciseType, exercise.color, exercise.notes, exercise.restTime, exercise.linkId)
            if (row.id == 0L) {
                row.position = db.exerciseDao.nextPosition(row.routineId)
                row.id = db.exerciseDao.insert(row)
            } else {
                db.exerciseDao.update(row)
                db.exerciseSetDao.deleteForExercise(row.id)
                db.exercisePhotoDao.deleteForExercise(row.id)
            }
            exercise.sets.forEachIndexed { index, set ->
                db.exerciseSetDao.insert(WorkoutSet(0, row.id, index.toLong(), set.weight, set.count, set.reps,
                    set.distance, set.duration))
            }
            exercise.photos.forEach { db.exercisePhotoDao.insert(ExercisePhoto(0, row.id, it.url)) }
            row.id
        })
        emitter.onSuccess(id)
    }
}
