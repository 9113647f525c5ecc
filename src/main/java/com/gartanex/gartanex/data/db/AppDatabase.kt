package com.gartanex.gartanex.data.db

import androidx.room.RoomDatabase
import app.savings.dao.ExercisePhotoQueries
import app.savings.dao.ExerciseQueries
import app.savings.dao.RoutineQueries
import app.savings.dao.RoutineReminderQueries
import app.savings.dao.SetQueries
import history.HistoryQueries
import history.HistoryQueriesImpl
import history.RoutineHistoryDao
import savings.ExerciseSavingsDao
import savings.PhotoSavingsDao
import savings.ReminderSavingsDao
import savings.RoutineSavingsDao
import workout.db.BodyMetricDao
import workout.db.ExerciseDao
import workout.db.ExercisePhotoDao
import workout.db.ExerciseSetDao
import workout.db.RoutineDao
import workout.db.ScheduleDao
import workout.db.ScheduleDaoImpl
import workout.db.WorkoutDao

/**
 * The local database, schema version 7. Its implementation is the given [AppDatabase_Impl], which
 * Room.databaseBuilder finds by name; no annotation processor runs on this class.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract val workoutDao: WorkoutDao
    abstract val routineDao: RoutineDao
    abstract val exerciseDao: ExerciseDao
    abstract val exerciseSetDao: ExerciseSetDao
    abstract val exercisePhotoDao: ExercisePhotoDao
    abstract val exerciseQueries: ExerciseQueries
    abstract val exercisePhotoQueries: ExercisePhotoQueries
    abstract val routineReminderQueries: RoutineReminderQueries
    abstract val routineQueries: RoutineQueries
    abstract val setQueries: SetQueries
    abstract val photoSavingsDao: PhotoSavingsDao
    abstract val exerciseSavingsDao: ExerciseSavingsDao
    abstract val reminderSavingsDao: ReminderSavingsDao
    abstract val routineSavingsDao: RoutineSavingsDao
    abstract val bodyMetricDao: BodyMetricDao
    abstract val routineHistoryDao: RoutineHistoryDao

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        runInTransaction {
            db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN " +
                "('android_metadata', 'room_master_table', 'sqlite_sequence')").use { tables ->
                while (tables.moveToNext()) db.execSQL("DELETE FROM `${tables.getString(0)}`")
            }
        }
    }

    companion object {
        const val NAME = "gartanex.db"
    }

    /** The history screens' reads of what the player saved, and the delete of a past workout. */
    val historyQueries: HistoryQueries by lazy { HistoryQueriesImpl(this) }

    /** The statistics read the same history. */
    fun statisticsDao(): HistoryQueries = historyQueries

    /** The routines' reminders (routines_reminders), which [AppDatabase_Impl] has no DAO for. */
    val scheduleDao: ScheduleDao by lazy { ScheduleDaoImpl(this) }
}
