/*
 * Reads every row of exercises_players_history into ExercisePlayerHistory objects, with no WHERE
 * or ORDER BY, so rows come back in whatever order SQLite returns. getAll takes a pooled query
 * with no bind arguments, looks up each column index by name, builds one object per cursor row,
 * and in a finally block closes the cursor and releases the query.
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
import converter.ExerciseTypeConverter;

public final class ExerciseHistoryDaoImpl implements ExerciseHistoryDao {
  public final RoomDatabase __db;

  public final DateConverter converters = new DateConverter();

  public final ExerciseTypeConverter typeConverter = new ExerciseTypeConverter();

  public ExerciseHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ExercisePlayerHistory> getAll() {
    final String _sql = "SELECT * FROM exercises_players_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws when called inside a suspending Room transaction, so getAll must run as a plain
    // blocking call.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here, inside try, so the finally block still closes the cursor and
      // releases the statement.
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMuscle = CursorUtil.getColumnIndexOrThrow(_cursor, "muscle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfRest = CursorUtil.getColumnIndexOrThrow(_cursor, "rest");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<ExercisePlayerHistory> _result = new ArrayList<ExercisePlayerHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Arguments are positional. The date column goes to workoutHistoryId and id goes to
        // exerciseId, and the rest follow the data class's order. Because color, rest, linkId and
        // position are all Int, reordering those fields would compile and swap values with no
        // error. Text columns get no isNull check, although the row type declares them non-null.
        _result.add(new ExercisePlayerHistory(
            converters.toDate(_cursor.getLong(_cursorIndexOfDate)),
            _cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfMuscle),
            typeConverter.toExerciseType(_cursor.getInt(_cursorIndexOfType)),
            _cursor.getInt(_cursorIndexOfColor),
            _cursor.getString(_cursorIndexOfNotes),
            _cursor.getInt(_cursorIndexOfRest),
            _cursor.getInt(_cursorIndexOfLinkId),
            _cursor.getInt(_cursorIndexOfPosition)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
