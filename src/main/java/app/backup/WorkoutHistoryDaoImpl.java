/*
 * Reads every row of workouts_players_history into WorkoutPlayerHistory objects, in no fixed
 * order. getAll takes a pooled query with no bind arguments and resolves the four column indexes
 * by name. It builds one object per row and releases the cursor and query in finally.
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

public final class WorkoutHistoryDaoImpl implements WorkoutHistoryDao {
  public final RoomDatabase __db;

  public final DateConverter converters = new DateConverter();

  public WorkoutHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<WorkoutPlayerHistory> getAll() {
    final String _sql = "SELECT * FROM workouts_players_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfExerciseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseCount");
      final int _cursorIndexOfRoutineName = CursorUtil.getColumnIndexOrThrow(_cursor, "routineName");
      // The list is sized to the row count, so an empty table gives an empty list.
      final List<WorkoutPlayerHistory> _result = new ArrayList<WorkoutPlayerHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // length is read as a long and exerciseCount as an int. routineName is read with no isNull
        // check.
        _result.add(new WorkoutPlayerHistory(
            converters.toDate(_cursor.getLong(_cursorIndexOfDate)),
            _cursor.getLong(_cursorIndexOfLength),
            _cursor.getInt(_cursorIndexOfExerciseCount),
            _cursor.getString(_cursorIndexOfRoutineName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
