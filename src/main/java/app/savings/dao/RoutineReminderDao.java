/*
 * Loads every reminder row from routines_reminders_savings into RoutineReminderSaving objects,
 * each holding a workout id, a routine id, a time and a day of week. The query has no ORDER BY, so
 * the list order is whatever SQLite returns, and no id column is read.
 */
package app.savings.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.saving.RoutineReminderSaving;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class RoutineReminderDao implements RoutineReminderQueries {
  public final RoomDatabase database;

  public RoutineReminderDao(RoomDatabase database) {
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<RoutineReminderSaving> getAll() {
    final String _sql = "SELECT * FROM routines_reminders_savings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // All four indexes are resolved before the loop, so a missing column throws here, before any
      // row is read.
      final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
      final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfWeek");
      final List<RoutineReminderSaving> _result = new ArrayList<RoutineReminderSaving>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoutineReminderSaving _item;
        _item = new RoutineReminderSaving();
        final long _tmpWorkoutId;
        _tmpWorkoutId = _cursor.getLong(_cursorIndexOfWorkoutId);
        _item.setWorkoutId(_tmpWorkoutId);
        final long _tmpRoutineId;
        _tmpRoutineId = _cursor.getLong(_cursorIndexOfRoutineId);
        _item.setRoutineId(_tmpRoutineId);
        final int _tmpTime;
        // time and dayOfWeek are read as plain ints with no null check and are stored unchanged.
        _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final int _tmpDayOfWeek;
        _tmpDayOfWeek = _cursor.getInt(_cursorIndexOfDayOfWeek);
        _item.setDayOfWeek(_tmpDayOfWeek);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even if mapping a row throws, closing the cursor first and then returning the
      // pooled statement with release.
      _cursor.close();
      _statement.release();
    }
  }
}
