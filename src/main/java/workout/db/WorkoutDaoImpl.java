/*
 * Stores workouts, each with a creation date and a name, in the workouts table. Dates go through
 * DateConverter into a long column and back. getAll lists workouts newest first and loadAll
 * exposes that list as LiveData. insert returns the new row id, and delete removes one workout by
 * id. Each write runs in its own transaction and closes its statement afterwards.
 */
package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.DateConverter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import workout.model.Workout;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class WorkoutDaoImpl implements WorkoutDao {
  public final RoomDatabase __db;

  /**
   * The single converter for both directions, so a stored long reads back as the date it came
   * from.
   */
  public final DateConverter converters = new DateConverter();

  public WorkoutDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Workout> getAll() {
    // DESC on the stored long puts the most recent createDate first: a workout written later in
    // time comes before an earlier one.
    final String _sql = "SELECT * FROM workouts ORDER BY createDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Sized to the row count; an empty table gives an empty list.
      final List<Workout> _result = new ArrayList<Workout>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Workout _item;
        _item = new Workout();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
        // The stored long is turned back into a date through the same converter that wrote it.
        _item.setCreateDate(converters.toDate(_tmp));
        final String _tmpName;
        // A NULL name stays null instead of being read through getString.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Workout>> loadAll() {
    // The same query as getAll (newest first), run again after every write to workouts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"workouts"}, false,
        new Callable<List<Workout>>() {
          @Override
          public List<Workout> call() {
            return getAll();
          }
        });
  }

  @Override
  public long insert(final Workout workout) {
    final String _sql = "INSERT INTO workouts (createDate, name) VALUES (?, ?)";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // createDate is bound as its converted long, and the name goes to slot 2.
    _stmt.bindLong(1, converters.fromDate(workout.getCreateDate()));
    _stmt.bindString(2, workout.getName());
    __db.beginTransaction();
    try {
      // executeInsert returns the new row id on success and -1 if no row was inserted.
      final long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran, so a failed insert is rolled
      // back before the statement is closed.
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public void delete(final long id) {
    final String _sql = "DELETE FROM workouts WHERE id = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Binds the id to delete; an id with no row changes nothing.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction before closing the statement; it commits only if the delete returned
      // normally.
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }
}
