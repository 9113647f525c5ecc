/*
 * Reads a query whose rows join exercises with their sets and photos into flat ExerciseRow values,
 * which ExerciseItemsMapper then groups into exercises. The callable closes its cursor and
 * releases the query when it finishes, so each instance can be called only once.
 */
package workout.app.core.data.local.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import java.util.concurrent.Callable
import workout.db.ExerciseDaoImpl

/** One row of the user's exercises joined with their sets and photos (the column aliases of the query). */
data class ExerciseRow(
    val routineId: Long,
    val exerciseId: Long,
    val exerciseName: String,
    val exercisePosition: Long,
    val exerciseMuscle: String,
    val exerciseType: Int,
    val exerciseColor: Int,
    val exerciseNotes: String,
    val exerciseRest: Int,
    val exerciseLinkId: Int,
    val setId: Long,
    val setPosition: Long,
    val setWeight: Float,
    val setCount: Int,
    val setReps: Int,
    val setDistance: Float,
    val setDuration: Int,
    val photoId: Long?,
    val photoUrl: String?
)

/** Runs the query through the DAO's database; no rows give null, so a Maybe ends empty. */
class ExistingExercisesCallable(private val dao: ExerciseDaoImpl, private val query: RoomSQLiteQuery) :
    Callable<List<ExerciseRow>> {
    override fun call(): List<ExerciseRow>? {
        // Queries the DAO's database without copying the cursor and without a cancellation signal.
        val cursor = DBUtil.query(dao.__db, query, false, null)
        try {
            // Looks a column up by name and throws if the query lacks it; most columns are looked
            // up again on every row, and only the two nullable photo columns are resolved once.
            fun index(name: String) = CursorUtil.getColumnIndexOrThrow(cursor, name)
            val photoId = index("photoId")
            val photoUrl = index("photoUrl")
            // Sized to the cursor's row count so the list does not grow while it fills.
            val rows = ArrayList<ExerciseRow>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(ExerciseRow(
                    cursor.getLong(index("routineId")), cursor.getLong(index("exerciseId")),
                    cursor.getString(index("exerciseName")), cursor.getLong(index("exercisePosition")),
                    cursor.getString(index("exerciseMuscle")), cursor.getInt(index("exerciseType")),
                    cursor.getInt(index("exerciseColor")), cursor.getString(index("exerciseNotes")),
                    cursor.getInt(index("exerciseRest")), cursor.getInt(index("exerciseLinkId")),
                    cursor.getLong(index("setId")), cursor.getLong(index("setPosition")),
                    cursor.getFloat(index("setWeight")), cursor.getInt(index("setCount")),
                    cursor.getInt(index("setReps")), cursor.getFloat(index("setDistance")),
                    cursor.getInt(index("setDuration")),
                    if (cursor.isNull(photoId)) null else cursor.getLong(photoId),
                    if (cursor.isNull(photoUrl)) null else cursor.getString(photoUrl)))
            }
            return rows.ifEmpty { null }
        } finally {
            cursor.close()
            // This runs even when reading throws; once the query is released it must not be run
            // again.
            query.release()
        }
    }
}
