/*
 * Returns every routine row from routines_savings, ordered by position, as RoutineSaving objects
 * with id, workoutId, name and position filled in. The single query is a blocking Room call that
 * uses a pooled statement, which is released after the cursor is closed.
 */
package app.savings.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.saving.RoutineSaving;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class RoutineQueriesImpl implements RoutineQueries {
  public final RoomDatabase database;

  public RoutineQueriesImpl(RoomDatabase database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<RoutineSaving> getAll() {
    // Sorting ascends by position, and acquire takes 0 because the SQL has no placeholders.
    final String _sql = "SELECT * FROM routines_savings ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Capacity comes from getCount, and with no rows the loop never runs and an empty list is
      // returned.
      final List<RoutineSaving> _result = new ArrayList<RoutineSaving>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoutineSaving _item;
        _item = new RoutineSaving();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getLong(_cursorIndexOfWorkoutId);
        _item.setWorkoutId(_tmpWorkoutId);
        final String _tmpName;
        // name is the only field that can come back null, because id, workoutId and position are
        // read with getLong and no null check.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when reading a row throws, so the cursor is always closed before
      // _statement.release().
      _cursor.close();
      _statement.release();
    }
  }
}
