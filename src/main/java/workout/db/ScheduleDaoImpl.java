/*
 * Runs the reminder queries on a Room database, blocking on the calling thread. Reads map each row
 * of routines_reminders into a RoutineSchedule, where the time column holds the minute of day and
 * dayOfWeek holds the day. Writes run inside a transaction. The insert and delete statements are
 * built once in the constructor and reused on every call, while each read acquires a new query
 * object and releases it afterwards.
 */
package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import workout.plan.core.data.database.entities.schedules.RoutineSchedule;

public final class ScheduleDaoImpl implements ScheduleDao {
  public final RoomDatabase __db;

  private final EntityInsertionAdapter<RoutineSchedule> __insertionAdapterOfRoutineSchedule;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForRoutine;

  public ScheduleDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoutineSchedule = new EntityInsertionAdapter<RoutineSchedule>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with a unique key replaces the stored row instead of
        // failing the batch.
        return "INSERT OR REPLACE INTO `routines_reminders` (`routineId`,`time`,`dayOfWeek`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoutineSchedule value) {
        // Indexes start at 1 and follow the column list of the insert: routine id, then minute of
        // day into time, then day into dayOfWeek.
        stmt.bindLong(1, value.getRoutineId());
        stmt.bindLong(2, value.getMinuteOfDay());
        stmt.bindLong(3, value.getDay());
      }
    };
    this.__preparedStmtOfDeleteForRoutine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM routines_reminders WHERE routineId = ?";
      }
    };
  }

  @Override
  public List<RoutineSchedule> schedules() {
    final String _sql = "SELECT * FROM routines_reminders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfWeek");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<RoutineSchedule> _result = new ArrayList<RoutineSchedule>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoutineSchedule _item = new RoutineSchedule();
        _item.setRoutineId(_cursor.getLong(_cursorIndexOfRoutineId));
        _item.setMinuteOfDay(_cursor.getInt(_cursorIndexOfTime));
        _item.setDay(_cursor.getInt(_cursorIndexOfDayOfWeek));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are freed even when getColumnIndexOrThrow throws because a column
      // is missing.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<RoutineSchedule> schedules) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so if one row fails, setTransactionSuccessful is
    // never reached and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoutineSchedule.insert(schedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForRoutine(final long routineId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and handed back in finally, so later
    // calls can reuse it even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForRoutine.acquire();
    _stmt.bindLong(1, routineId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForRoutine.release(_stmt);
    }
  }
}
