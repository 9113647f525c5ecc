package workout.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import workout.model.WorkoutSet;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.IOException;

public final class ExerciseSetDaoImpl implements ExerciseSetDao {
  public final RoomDatabase __db;

  public ExerciseSetDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<WorkoutSet> getAll() {
    // Sets are ordered by position over the whole table, not grouped by exerciseId.
    final String _sql = "SELECT * FROM sets ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved by name once, before the loop, and reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfReps = CursorUtil.getColumnIndexOrThrow(_cursor, "reps");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      // With no rows this returns an empty list, not null.
      final List<WorkoutSet> _result = new ArrayList<WorkoutSet>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkoutSet _item;
        _item = new WorkoutSet();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpExerciseId;
        _tmpExerciseId = _cursor.getLong(_cursorIndexOfExerciseId);
        _item.setExerciseId(_tmpExerciseId);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final float _tmpWeight;
        // Weight and distance are read as floats, and the other numeric columns as int or long.
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final int _tmpReps;
        _tmpReps = _cursor.getInt(_cursorIndexOfReps);
        _item.setReps(_tmpReps);
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are released in finally even if a getter throws partway
      // through a row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final WorkoutSet set) {
    final String _sql = "INSERT INTO sets (exerciseId, position, weight, count, reps, distance, duration) VALUES (?, ?, ?, ?, ?, ?, ?)";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, set.getExerciseId());
    _stmt.bindLong(2, set.getPosition());
    _stmt.bindDouble(3, set.getWeight());
    _stmt.bindLong(4, set.getCount());
    _stmt.bindLong(5, set.getReps());
    _stmt.bindDouble(6, set.getDistance());
    _stmt.bindLong(7, set.getDuration());
    __db.beginTransaction();
    try {
      final long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      close(_stmt);
    }
  }

  @Override
  public void deleteForExercise(final long exerciseId) {
    final String _sql = "DELETE FROM sets WHERE exerciseId = ?";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, exerciseId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      close(_stmt);
    }
  }

  private static void close(final SupportSQLiteStatement _stmt) {
    try {
      _stmt.close();
    } catch (IOException ignored) {
    }
  }
}
