/*
 * Loads every exercise_photos_player_history row as an ExercisePhotoPlayerHistory, in no fixed
 * order. getAll runs one pooled query with no bind arguments and resolves the four column indexes
 * by name. It then builds one object per cursor row, and its finally block closes the cursor and
 * releases the query even when a lookup throws.
 */
package app.backup;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import converter.DateConverter;

public final class ExerciseHistoryPhotoDaoImpl implements ExerciseHistoryPhotoDao {
  public final RoomDatabase __db;

  public final DateConverter converters = new DateConverter();

  public ExerciseHistoryPhotoDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ExercisePhotoPlayerHistory> getAll() {
    final String _sql = "SELECT * FROM exercise_photos_player_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      // The list is sized to the row count, so an empty table returns an empty list.
      final List<ExercisePhotoPlayerHistory> _result = new ArrayList<ExercisePhotoPlayerHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The date column passes through DateConverter into workoutHistoryId. photoUrl is read
        // with no isNull check, although the Kotlin field is non-null.
        _result.add(new ExercisePhotoPlayerHistory(
            _cursor.getLong(_cursorIndexOfId),
            converters.toDate(_cursor.getLong(_cursorIndexOfDate)),
            _cursor.getLong(_cursorIndexOfExerciseId),
            _cursor.getString(_cursorIndexOfPhotoUrl)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
