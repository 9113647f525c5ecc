/*
 * Reads every row of sets_players_history into SetPlayerHistory objects, with no ordering. getAll
 * takes a pooled query with no bind arguments and maps each of the nine columns by name. It turns
 * the date column into a Date through DateConverter, and in a finally block closes the cursor and
 * releases the query.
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

public final class SetHistoryDaoImpl implements SetHistoryDao {
  public final RoomDatabase __db;

  public final DateConverter converters = new DateConverter();

  public SetHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<SetPlayerHistory> getAll() {
    final String _sql = "SELECT * FROM sets_players_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws inside a suspending Room transaction, so callers must use getAll as a blocking read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfReps = CursorUtil.getColumnIndexOrThrow(_cursor, "reps");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final List<SetPlayerHistory> _result = new ArrayList<SetPlayerHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The arguments are positional and easy to misplace. weight and distance are both Float,
        // and count, reps and duration are all Int. If the order in SetPlayerHistory changes, the
        // code still compiles but misroutes values, for example a stored weight of 60.0 landing in
        // distance.
        _result.add(new SetPlayerHistory(
            _cursor.getLong(_cursorIndexOfId),
            converters.toDate(_cursor.getLong(_cursorIndexOfDate)),
            _cursor.getLong(_cursorIndexOfExerciseId),
            _cursor.getInt(_cursorIndexOfPosition),
            _cursor.getInt(_cursorIndexOfCount),
            _cursor.getFloat(_cursorIndexOfWeight),
            _cursor.getInt(_cursorIndexOfReps),
            _cursor.getFloat(_cursorIndexOfDistance),
            _cursor.getInt(_cursorIndexOfDuration)));
      }
      return _result;
    } finally {
      // This runs even when a lookup or a row read throws. release hands the query object back to
      // Room's pool, so _statement must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }
}
