package com.gartanex.gartanex.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.db.AppDatabase
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.util.AppPreferences
import java.util.concurrent.Executor
import java.util.concurrent.Executors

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

    /** Runs writes of the plan one after another, off the main thread. */
    val taskRunner: Executor = Executors.newSingleThreadExecutor()

    /** The saved plan that [createWorkout] began; the next [addRoutines] saves the plan under it. */
    private var newWorkoutId: Long? = null

    /**
     * Adds [routines] with their exercises, sets and photos after the plan's routines, under new ids; run it off
     * the main thread.
     */
    fun addRoutines(routines: List<FirebaseRoutine>) = database.runInTransaction(Runnable {
        val db = database.openHelper.writableDatabase
        var position = db.query("SELECT COALESCE(MAX(position) + 1, 0) FROM routines").use { it.moveToFirst(); it.getLong(0) }
        routines.sortedBy { it.position }.forEach { routine ->
            val routineId = db.insert("routines", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                put("name", routine.name)
                put("position", position++)
            })
            routine.exercises.forEach { exercise ->
                val exerciseId = db.insert("exercises", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                    put("routineId", routineId)
                    put("name", exercise.name)
                    put("position", exercise.position)
                    put("muscle", exercise.muscle)
                    put("type", exercise.type)
                    put("color", exercise.color)
                    put("notes", exercise.notes)
                    put("rest", exercise.rest)
                    put("linkId", exercise.linkId)
                })
                exercise.sets.forEach { set ->
                    db.insert("sets", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                        put("exerciseId", exerciseId)
                        put("position", set.position)
                        put("weight", set.weight)
                        put("count", set.count)
                        put("reps", set.reps)
                        put("distance", set.distance)
                        put("duration", set.duration)
                    })
                }
                exercise.photos.forEach { photo ->
                    db.insert("exercises_photos", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                        put("exerciseId", exerciseId)
                        put("photoUrl", photo.photoUrl)
                    })
                }
            }
        }
        newWorkoutId?.let { workoutId ->
            db.execSQL("INSERT INTO routines_savings (id, workoutId, name, position) SELECT id, ?, name, position " +
                "FROM routines", arrayOf(workoutId))
            db.execSQL("INSERT INTO exercises_savings (id, routineId, workoutId, name, position, muscle, type, color, " +
                "notes, rest, linkId) SELECT id, routineId, ?, name, position, muscle, type, color, notes, rest, linkId " +
                "FROM exercises", arrayOf(workoutId))
            db.execSQL("INSERT INTO sets_savings (id, workoutId, exerciseId, position, weight, count, reps, distance, " +
                "duration) SELECT id, ?, exerciseId, position, weight, count, reps, distance, duration FROM sets",
                arrayOf(workoutId))
            db.execSQL("INSERT INTO exercises_photos_savings (id, exerciseId, workoutId, photoUrl) " +
                "SELECT id, exerciseId, ?, photoUrl FROM exercises_photos", arrayOf(workoutId))
            newWorkoutId = null
        }
        GartaNexApp.instance.refreshRequired = true
    })

    /** Begins the saved plan [name]: empties the plan, which the next [addRoutines] fills and saves under it. */
    fun createWorkout(name: String) = CreateWorkoutTask(this, name)

    class CreateWorkoutTask(private val repository: WorkoutRepository2, private val name: String) {
        fun execute() = repository.database.runInTransaction(Runnable {
            val db = repository.database.openHelper.writableDatabase
            db.execSQL("DELETE FROM routines")
            repository.newWorkoutId = db.insert("workouts", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                put("createDate", System.currentTimeMillis())
                put("name", name)
            })
        })
    }

    /** Makes [routines] the plan, in place of its routines (their exercises, sets, photos and reminders go too). */
    class SaveRoutinesTask(private val repository: WorkoutRepository2, private val routines: List<FirebaseRoutine>) :
        Runnable {
        override fun run() = repository.database.runInTransaction(Runnable {
            repository.database.openHelper.writableDatabase.execSQL("DELETE FROM routines")
            repository.addRoutines(routines)
        })
    }
}
