package app.backup

import com.gartanex.gartanex.data.db.AppDatabase

/* Reads of the tables the exporter needs that the database had no DAO for; each DAO reads its whole table. */

interface WorkoutHistoryDao {
    fun getAll(): List<WorkoutPlayerHistory>
}

interface ExerciseHistoryDao {
    fun getAll(): List<ExercisePlayerHistory>
}

interface SetHistoryDao {
    fun getAll(): List<SetPlayerHistory>
}

interface ExerciseHistoryPhotoDao {
    fun getAll(): List<ExercisePhotoPlayerHistory>
}

val AppDatabase.workoutHistoryDao: WorkoutHistoryDao get() = WorkoutHistoryDaoImpl(this)
val AppDatabase.exerciseHistoryDao: ExerciseHistoryDao get() = ExerciseHistoryDaoImpl(this)
val AppDatabase.setHistoryDao: SetHistoryDao get() = SetHistoryDaoImpl(this)
val AppDatabase.exerciseHistoryPhotoDao: ExerciseHistoryPhotoDao get() = ExerciseHistoryPhotoDaoImpl(this)
