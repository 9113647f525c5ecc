/*
 * Manages the sets table. Each row is one set of an exercise, with a position, weight, count,
 * reps, distance and duration. The workout.model WorkoutSet uses plain SQL to list all sets,
 * insert one, and delete every set of an exercise. The entities ExerciseSet uses an insertion
 * adapter, a per-exercise query, and a shared prepared UPDATE that rewrites the four measured
 * values of one set by id. Each write runs in its own transaction, which commits only when the
 * statement completes.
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
import workout.model.WorkoutSet;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.IOException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.gartanex.gartanex.data.db.entities.ExerciseSet;

public final class ExerciseSetDaoImpl implements ExerciseSetDao {
  public final RoomDatabase __db;

  /**
   * Holds the prepared insert for ExerciseSet; insert(ExerciseSet) runs it inside a transaction.
   */
  public final EntityInsertionAdapter<ExerciseSet> __insertionAdapterOfExerciseSet;

  /**
   * One compiled UPDATE kept for reuse across calls; each acquire must be matched by a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateValues;

  public ExerciseSetDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExerciseSet = new EntityInsertionAdapter<ExerciseSet>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns it. OR ABORT fails the
        // statement on a constraint conflict instead of replacing the row.
        return "INSERT OR ABORT INTO `sets` (`id`,`exerciseId`,`position`,`weight`,`count`,`reps`,`distance`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseSet value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExerciseId());
        stmt.bindLong(3, value.getPosition());
        // Float weight and distance are widened to double; the other numbers are bound as longs.
        stmt.bindDouble(4, value.getWeight());
        stmt.bindLong(5, value.getCount());
        stmt.bindLong(6, value.getReps());
        stmt.bindDouble(7, value.getDistance());
        stmt.bindLong(8, value.getDuration());
      }
    };
    this.__preparedStmtOfUpdateValues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders run reps, weight, duration, distance, id, which differs from the
        // updateValues argument order, so binding must follow this string and not the signature.
        return "UPDATE sets SET reps = ?, weight = ?, duration = ?, distance = ? WHERE id = ?";
      }
    };
  }

  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<WorkoutSet> getAll() {
    // Orders by position only, across all exercises, so sets of different exercises can
    // interleave.
    final String _sql = "SELECT * FROM sets ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfReps = CursorUtil.getColumnIndexOrThrow(_cursor, "reps");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      // Sized to the row count; an empty table gives an empty list.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final WorkoutSet set) {
    // id is left out so the database assigns it, and executeInsert returns the new row id.
    final String _sql = "INSERT INTO sets (exerciseId, position, weight, count, reps, distance, duration) VALUES (?, ?, ?, ?, ?, ?, ?)";
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, set.getExerciseId());
    _stmt.bindLong(2, set.getPosition());
    _stmt.bindDouble(3, set.getWeight());
    _stmt.bindLong(4, set.getCount());
    _stmt.bindLong(5, set.getReps());
    // Distance is bound as a double, in slot 6 after reps, matching the column list above.
    _stmt.bindDouble(6, set.getDistance());
    _stmt.bindLong(7, set.getDuration());
    __db.beginTransaction();
    try {
      final long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Closed after the transaction ends, whether the insert succeeded or threw.
      close(_stmt);
    }
  }

  @Override
  public void deleteForExercise(final long exerciseId) {
    // Removes every set of one exercise in one statement; no match changes nothing and raises no
    // error.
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

  /**
   * IOException from close is caught and dropped so cleanup cannot replace the method's result or
   * exception.
   */
  private static void close(final SupportSQLiteStatement _stmt) {
    try {
      _stmt.close();
    } catch (IOException ignored) {
    }
  }

  @Override
  public List<ExerciseSet> getExerciseSets(final long exerciseId) {
    // Only the sets of one exercise, in position order.
    final String _sql = "SELECT * FROM sets WHERE exerciseId = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, exerciseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfReps = CursorUtil.getColumnIndexOrThrow(_cursor, "reps");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final List<ExerciseSet> _result = new ArrayList<ExerciseSet>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Values go straight from cursor to setter, with no null checks; the numeric columns are
        // read as float, int or long to match each setter.
        final ExerciseSet _item = new ExerciseSet();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setExerciseId(_cursor.getLong(_cursorIndexOfExerciseId));
        _item.setPosition(_cursor.getLong(_cursorIndexOfPosition));
        _item.setWeight(_cursor.getFloat(_cursorIndexOfWeight));
        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
        _item.setReps(_cursor.getInt(_cursorIndexOfReps));
        _item.setDistance(_cursor.getFloat(_cursorIndexOfDistance));
        _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateValues(final long id, final int reps, final float weight, final int duration, final float distance) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; the finally block must give it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValues.acquire();
    // Example: updateValues(7, 10, 62.5f, 0, 0f) binds 10 to slot 1 (reps), 62.5 to slot 2
    // (weight), 0 to slots 3 and 4 (duration and distance), and 7 to slot 5 (id).
    _stmt.bindLong(1, reps);
    _stmt.bindDouble(2, weight);
    _stmt.bindLong(3, duration);
    _stmt.bindDouble(4, distance);
    _stmt.bindLong(5, id);
    __db.beginTransaction();
    try {
      // Changes at most the rows whose id matches; an unknown id updates nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned for reuse after the transaction ends, even when the update throws.
      __preparedStmtOfUpdateValues.release(_stmt);
    }
  }

  @Override
  public void insert(final ExerciseSet set) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the set and runs its prepared insert; the transaction commits only if
      // that returns normally.
      __insertionAdapterOfExerciseSet.insert(set);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
