/*
 * Reads and clears the routines table. It lists routines by position, exposes that list as
 * LiveData, looks up one routine's name by id, and deletes every routine. Reads release their
 * pooled statement, and the delete closes its compiled one after its transaction.
 */
package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import workout.model.Routine;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class RoutineDaoImpl implements RoutineDao {
  public final RoomDatabase __db;

  public RoutineDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Routine> getAll() {
    // Every routine, in ascending position.
    final String _sql = "SELECT * FROM routines ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<Routine> _result = new ArrayList<Routine>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Routine _item;
        _item = new Routine();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        // A NULL name stays null instead of being read through getString.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Routine>> getAllRoutines() {
    // The same query as getAll, run again on the query executor after every write to routines.
    return __db.getInvalidationTracker().createLiveData(new String[]{"routines"}, false,
        new Callable<List<Routine>>() {
          @Override
          public List<Routine> call() {
            // getAll itself checks for a suspending transaction and releases its cursor and
            // statement.
            return getAll();
          }
        });
  }

  @Override
  public void deleteAll() {
    // Removes every row in one statement; an empty table changes nothing.
    final String _sql = "DELETE FROM routines";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marked successful only after the delete returns, so an exception makes endTransaction roll
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // IOException from close is caught and dropped so it cannot replace the method's outcome.
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public String getName(final long routineId) {
    final String _sql = "SELECT name FROM routines WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binds the id to the single placeholder.
    _statement.bindLong(1, routineId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no routine has that id; otherwise it returns the name from the first
      // row.
      return _cursor.moveToFirst() ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
