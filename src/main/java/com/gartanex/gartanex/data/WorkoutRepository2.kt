package com.gartanex.gartanex.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.sqlite.db.SupportSQLiteDatabase
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.alarms.RoutineReminderAlarm
import com.gartanex.gartanex.data.db.AppDatabase
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem
import com.gartanex.gartanex.data.db.entities.history.WorkoutHistoryItem
import com.gartanex.gartanex.data.model.Firebase.FirebaseBodyMetrics
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.FirebaseWorkoutPlayer
import com.gartanex.gartanex.data.model.Firebase.SyncState
import com.gartanex.gartanex.data.model.WorkoutPlayer
import com.gartanex.gartanex.data.db.entities.reminder.WorkoutReminder
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.data.sync.SyncManager
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.ExerciseJsonLoader
import com.gartanex.gartanex.util.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import workout.app.core.data.model.LoadingState
import workout.plan.core.data.database.entities.schedules.RoutineSchedule
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import workout.model.Workout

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
    // The workout plan: its exercises with their sets and photos, and what the home screen counts

    /** Set while [refreshPlan] reads the plan. */
    val loading = MutableLiveData<Boolean>(false)

    /** The plan's exercises with their sets and photos, by routine, then position. */
    val exercisesData = MutableLiveData<List<Exercise>>()

    /** The plan's days: its routines. */
    val dayCount: LiveData<Int> = Transformations.map(database.routineDao.getAllRoutines()) { it.size }

    /** The routines that hold exercises. */
    val routineCount: LiveData<Int> = Transformations.map(exercisesData) { exercises ->
        exercises.map { it.routineId }.distinct().size
    }

    /** The most exercises one routine holds. */
    val maxCount: LiveData<Int> = Transformations.map(exercisesData) { exercises ->
        exercises.groupingBy { it.routineId }.eachCount().values.maxOrNull() ?: 0
    }

    val isEmpty: LiveData<Boolean> = Transformations.map(exercisesData) { it.isEmpty() }

    /** Reads the plan again off the main thread into [exercisesData]. */
    fun refreshPlan() {
        loading.value = true
        Single.fromCallable { loadExercises() }
            .compose(SchedulerProvider.applySingleSchedulers())
            .subscribe({
                exercisesData.value = it
                loading.value = false
            }, {
                loading.value = false
            })
    }

    /** Every exercise of the plan with its sets and photos, by routine position, then position. */
    fun loadExercises(): List<Exercise> {
        val routineIds = database.routineDao.getAll().map { it.id }
        val sets = database.exerciseSetDao.getAll().groupBy { it.exerciseId }
        val photos = database.exercisePhotoDao.getAll().groupBy { it.exerciseId }
        return database.exerciseDao.getAll().sortedBy { routineIds.indexOf(it.routineId) }.map { row ->
            Exercise(row.id, row.routineId, row.name, row.position, row.muscle, row.type, row.color, row.notes,
                row.rest, row.linkId,
                sets[row.id].orEmpty().map {
                    ExerciseSet(it.id, it.exerciseId, it.position, it.weight, it.count, it.reps, it.distance, it.duration)
                }.toMutableList(),
                photos[row.id].orEmpty().map { ExercisePhoto(it.id, it.exerciseId, it.photoUrl) }.toMutableList())
        }
    }

    /** The stored exercises without their sets, for the catalog's "my exercises". */
    fun getSummaries(): List<workout.model.Exercise> = database.exerciseDao.getAll()

    fun getExercise(id: Long): Single<Exercise> = Single.create(ExerciseByIdSource(this, id))

    /**
     * The colour an exercise of the routine already has for this muscle, or null. The editor calls it
     * on the main thread, so it waits for the query on the database's query executor.
     */
    fun findMuscleId(routineId: Long, muscle: String): Int? =
        FutureTask { database.exerciseDao.findColor(routineId, muscle) }.also { database.queryExecutor.execute(it) }.get()

    /** Deletes an exercise of the routine and moves the ones after it up a place. */
    class DeleteExerciseOnSubscribe(
        private val repository: WorkoutRepository2,
        private val routineId: Long,
        private val exerciseId: Long,
        private val position: Long
    ) : SingleOnSubscribe<Long> {
        override fun subscribe(emitter: SingleEmitter<Long>) {
            val dao = repository.database.exerciseDao
            repository.database.runInTransaction {
                dao.delete(exerciseId)
                dao.closeGap(routineId, position)
            }
            emitter.onSuccess(exerciseId)
        }
    }

    /** Collects the items of a stream into [list]. */
    class ListCollector(private val list: MutableList<Exercise>) : Consumer<Exercise> {
        override fun accept(exercise: Exercise) {
            list.add(exercise)
        }
    }

    // Saved plans (table workouts and the *_savings tables)

    /** Saves the current plan under [name], dated now: its routines, exercises, sets, photos and reminders. */
    fun saveWorkout(name: String): Long = database.runInTransaction(Callable {
        val workoutId = database.workoutDao.insert(Workout(name = name, createDate = Date()))
        database.routineSavingsDao.save(workoutId)
        database.exerciseSavingsDao.save(workoutId)
        database.photoSavingsDao.save(workoutId)
        database.reminderSavingsDao.save(workoutId)
        workoutId
    })

    /** Makes the saved plan [workoutId] the current plan, in place of the current one. */
    fun loadWorkout(workoutId: Long) = database.runInTransaction {
        database.routineDao.deleteAll()
        database.routineSavingsDao.restore(workoutId)
        database.exerciseSavingsDao.restore(workoutId)
        database.photoSavingsDao.restore(workoutId)
        database.reminderSavingsDao.restore(workoutId)
    }

    /** Deletes the saved plan [workoutId] with its rows in the *_savings tables. */
    fun deleteWorkout(workoutId: Long) = database.workoutDao.delete(workoutId)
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

    /** Runs writes of the plan one after another, off the main thread. */
    val taskRunner: Executor = Executors.newSingleThreadExecutor()

    /** Appends a day to the plan: a routine after the others, named by [name] from its number. */
    fun addDay(name: (Int) -> String) = taskRunner.execute {
        write { db ->
            val days = database.routineDao.getAll()
            db.execSQL("INSERT INTO routines (name, position) VALUES (?, ?)",
                arrayOf(name(days.size + 1), (days.maxOfOrNull { it.position } ?: -1) + 1))
        }
    }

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

    /** Where the online sync of the user's data stands. */
    val syncState = MutableLiveData<SyncState>(SyncState.PendingStart)

    /** The saved plans an online sync brings; they are stored as they come. */
    val workoutsSync: PublishSubject<WorkoutsSyncAction> = PublishSubject.create()

    init {
        workoutsSync.subscribe { saveWorkouts(it) }
    }

    /** The synced plan becomes the current one: its routines with their reminders, exercises, sets and photos. */
    fun setCurrentWorkout(routines: List<FirebaseRoutine>) = write { db ->
        listOf("exercises_photos", "sets", "exercises", "routines_reminders", "routines").forEach { db.execSQL("DELETE FROM `$it`") }
        routines.forEach { routine ->
            db.execSQL("INSERT INTO routines (id, name, position) VALUES (?, ?, ?)", arrayOf(routine.id, routine.name, routine.position))
            routine.reminder?.let { reminder ->
                reminder.weekDays.forEach { day ->
                    db.execSQL("INSERT OR REPLACE INTO routines_reminders (routineId, time, dayOfWeek) VALUES (?, ?, ?)",
                            arrayOf(routine.id, reminder.time, day))
                }
            }
            routine.exercises.forEach { exercise ->
                db.execSQL("INSERT INTO exercises (id, routineId, name, position, muscle, type, color, notes, rest, linkId) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(exercise.id, routine.id, exercise.name, exercise.position,
                        exercise.muscle, exercise.type, exercise.color, exercise.notes, exercise.rest, exercise.linkId))
                exercise.sets.forEach { set ->
                    db.execSQL("INSERT INTO sets (id, exerciseId, position, weight, count, reps, distance, duration) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(set.id, exercise.id, set.position, set.weight, set.count,
                            set.reps, set.distance, set.duration))
                }
                exercise.photos.forEach { photo ->
                    db.execSQL("INSERT INTO exercises_photos (id, exerciseId, photoUrl) VALUES (?, ?, ?)",
                            arrayOf(photo.id, exercise.id, photo.photoUrl))
                }
            }
        }
    }

    /** The synced history joins the local one; a workout played at the same time is replaced. */
    fun setWorkoutsHistory(players: List<FirebaseWorkoutPlayer>) = write { db ->
        players.forEach { player ->
            db.execSQL("INSERT OR REPLACE INTO workouts_players_history (date, length, exerciseCount, routineName) VALUES (?, ?, ?, ?)",
                    arrayOf(player.date, player.length, player.exerciseCount, player.routineName))
            player.exercises.forEach { exercise ->
                db.execSQL("INSERT OR REPLACE INTO exercises_players_history (date, id, name, muscle, type, color, notes, rest, " +
                        "linkId, position) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(player.date, exercise.id, exercise.name,
                        exercise.muscle, exercise.type, exercise.color, exercise.notes, exercise.rest, exercise.linkId, exercise.position))
                exercise.sets.forEach { set ->
                    db.execSQL("INSERT OR REPLACE INTO sets_players_history (id, date, exerciseId, position, count, weight, reps, " +
                            "distance, duration) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(set.id, player.date, exercise.id,
                            set.position, set.count, set.weight, set.reps, set.distance, set.duration))
                }
                exercise.photos.forEach { photo ->
                    db.execSQL("INSERT OR REPLACE INTO exercise_photos_player_history (id, date, exerciseId, photoUrl) VALUES (?, ?, ?, ?)",
                            arrayOf(photo.id, player.date, exercise.id, photo.photoUrl))
                }
            }
        }
    }

    /** The synced body metrics join the local ones; a day's measurement is replaced. */
    fun setBodyMetrics(metrics: List<FirebaseBodyMetrics>) = write { db ->
        metrics.forEach {
            db.execSQL("INSERT OR REPLACE INTO body_metrics (date, weight, bodyFat) VALUES (?, ?, ?)", arrayOf(it.date, it.weight, it.bodyFat))
        }
    }

    private fun saveWorkouts(action: WorkoutsSyncAction) = write { db ->
        action.workouts.forEach {
            db.execSQL("INSERT OR REPLACE INTO workouts (id, createDate, name) VALUES (?, ?, ?)", arrayOf(it.id, it.createDate.time, it.name))
        }
        action.routines.forEach {
            db.execSQL("INSERT OR REPLACE INTO routines_savings (id, workoutId, name, position) VALUES (?, ?, ?, ?)",
                    arrayOf(it.id, it.workoutId, it.name, it.position))
        }
        action.reminders.forEach {
            db.execSQL("INSERT OR REPLACE INTO routines_reminders_savings (workoutId, routineId, time, dayOfWeek) VALUES (?, ?, ?, ?)",
                    arrayOf(it.workoutId, it.routineId, it.time, it.dayOfWeek))
        }
        action.exercises.forEach {
            db.execSQL("INSERT OR REPLACE INTO exercises_savings (id, routineId, workoutId, name, position, muscle, type, color, notes, " +
                    "rest, linkId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(it.id, it.routineId, it.workoutId, it.name,
                    it.position, it.muscle, it.type.ordinal, it.color, it.notes, it.rest, it.linkId))
        }
        action.photos.forEach {
            db.execSQL("INSERT OR REPLACE INTO exercises_photos_savings (id, exerciseId, workoutId, photoUrl) VALUES (?, ?, ?, ?)",
                    arrayOf(it.id, it.exerciseId, it.workoutId, it.photoUrl))
        }
        action.sets.forEach {
            db.execSQL("INSERT OR REPLACE INTO sets_savings (id, workoutId, exerciseId, position, weight, count, reps, distance, " +
                    "duration) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(it.id, it.workoutId, it.exerciseId, it.position,
                    it.weight, it.count, it.reps, it.distance, it.duration))
        }
    }

    private fun write(block: (SupportSQLiteDatabase) -> Unit) = database.runInTransaction { block(database.openHelper.writableDatabase) }

    /** Every routine with its reminder from routines_reminders; a routine without one is off, at 17:00, no days. */
    class LoadRemindersSource(private val repository: WorkoutRepository2) : SingleOnSubscribe<List<WorkoutReminder>> {
        override fun subscribe(emitter: SingleEmitter<List<WorkoutReminder>>) {
            val schedules = repository.database.scheduleDao.schedules().groupBy { it.routineId }
            emitter.onSuccess(repository.database.routineDao.getAll().map { routine ->
                val days = schedules[routine.id].orEmpty()
                WorkoutReminder(routine.id, routine.name, days.firstOrNull()?.minuteOfDay ?: 17 * 60,
                    days.map { it.day }.toMutableList(), days.isNotEmpty())
            })
        }
    }

    /** Stores the reminder's days and time for its routine, then sets the routine alarm again. */
    class UpdateReminderSource(private val repository: WorkoutRepository2, private val reminder: WorkoutReminder) :
        SingleOnSubscribe<WorkoutReminder> {
        override fun subscribe(emitter: SingleEmitter<WorkoutReminder>) {
            val dao = repository.database.scheduleDao
            repository.database.runInTransaction {
                dao.deleteForRoutine(reminder.routineId)
                dao.insertAll(reminder.dayIds.map { RoutineSchedule(reminder.routineId, it, reminder.interval) })
            }
            RoutineReminderAlarm().scheduleNext(GartaNexApp.appContext())
            emitter.onSuccess(reminder)
        }
    }

    /** Removes the routine's reminder, then sets the routine alarm again. */
    class DeleteReminderSource(private val repository: WorkoutRepository2, private val reminder: WorkoutReminder) :
        SingleOnSubscribe<WorkoutReminder> {
        override fun subscribe(emitter: SingleEmitter<WorkoutReminder>) {
            repository.database.scheduleDao.deleteForRoutine(reminder.routineId)
            RoutineReminderAlarm().scheduleNext(GartaNexApp.appContext())
            emitter.onSuccess(reminder)
        }
    }

    // The newer exercise catalog and editor

    /** The plan's exercises with their sets and photos, read on subscription. */
    val exercisesObservable: Observable<List<Exercise>> = Observable.fromCallable { loadExercises() }

    /** The exercise catalog, read on subscription. */
    val catalogExercisesObservable: Observable<List<CatalogExercise>> = Observable.fromCallable { loadCatalog() }

    /** The exercise catalog from its JSON (the bundled one). */
    fun loadCatalog(): List<CatalogExercise> =
        Gson().fromJson(ExerciseJsonLoader.loadBundled(), object : TypeToken<List<CatalogExercise>>() {}.type)

    /** The routine's exercises with their sets and photos. */
    fun observeRoutineExercises(routineId: Long): Flowable<List<Exercise>> =
        Flowable.fromCallable { loadExercises().filter { it.routineId == routineId } }

    fun getWeightUnit(): String = AppPreferences.weightUnit()

    fun getDistanceUnit(): String = AppPreferences.distanceUnit()

    /** Stores the exercise with its sets and photos (see [SaveExerciseSource]). */
    fun saveExercise(exercise: Exercise): Completable = Single.create(SaveExerciseSource(this, exercise)).ignoreElement()

    /** Purchases that end away from the main screen: DONE or ERROR. */
    val purchaseEvent: PublishSubject<LoadingState> = PublishSubject.create()

    /** Sends the plan online now if the user syncs (see [SyncManager.sync]). */
    fun attemptSync() = SyncManager.sync()
}
