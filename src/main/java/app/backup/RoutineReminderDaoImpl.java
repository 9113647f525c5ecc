package app.backup;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class RoutineReminderDaoImpl implements RoutineReminderDao {
  public final RoomDatabase __db;

  public RoutineReminderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<RoutineReminder> getAll() {
    final String _sql = "SELECT * FROM routines_reminders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfWeek");
      final List<RoutineReminder> _result = new ArrayList<RoutineReminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new RoutineReminder(
            _cursor.getLong(_cursorIndexOfRoutineId),
            _cursor.getInt(_cursorIndexOfTime),
            _cursor.getInt(_cursorIndexOfDayOfWeek)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
